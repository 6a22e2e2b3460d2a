/*
 * Undoes what PromoOfferWorker sets up when it posts its offer. It cancels the notification posted
 * under id 777 and resets the promo_offer preference to false.
 */
package com.altevo.navigator.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.altevo.navigator_pro_car.R

class PromoOfferStopWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val ctx = applicationContext
        val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Удаляем уведомление через Manager
        notificationManager.cancel(777)

        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        // The flag is written through the default shared preferences, the same store
        // PromoOfferWorker uses to set it to true.
        prefs.edit { putBoolean(ContextCompat.getString(ctx, R.string.promo_offer), false) }
        return Result.success()
    }
}
