/*
 * Runs the promo offer cycle through WorkManager. When ProVersion reports an empty license, it
 * posts notification 777, which opens BuyProVersionMapsActivity with the PROMO_OFFER extra. It
 * also sets the promo_offer preference to true and schedules PromoOfferStopWorker to undo both. A
 * run whose input has isInitial set also enqueues this worker as a 14-day periodic job. Those
 * periodic requests carry no input data, so later runs only repeat the license check and never
 * re-enqueue.
 */
package com.altevo.navigator.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.altevo.navigator.ProVersion
import com.altevo.navigator.billing.BuyProVersionMapsActivity
import com.altevo.navigator_pro_car.R
import java.util.concurrent.TimeUnit

class PromoOfferWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams)
{
    override fun doWork(): Result {
        val ctx = applicationContext

        // --- Если лицензии нет, показываем уведомление ---
        if (ProVersion.getLicense(ctx).isEmpty()) {
            val title = ctx.getString(R.string.promo_offer_notification_title)
            val body = ctx.getString(R.string.promo_offer_notification_message)
            val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they open the
            // purchase screen as the only activity of its task.
            val intent = Intent(ctx, BuyProVersionMapsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("PROMO_OFFER",true)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and
            // refreshes its extras. FLAG_IMMUTABLE stops the notification from altering the
            // intent.
            val pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                // Creating a channel that already exists does not change its settings, so
                // repeating this on every run is harmless. Below Android O there are no channels,
                // and the channel id is ignored.
                notificationManager.createNotificationChannel(NotificationChannel("promo_channel", "Promo", NotificationManager.IMPORTANCE_DEFAULT))

            val notification = NotificationCompat.Builder(ctx, "promo_channel")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build()

            // Using the same id 777 lets a later run replace this notification and lets
            // PromoOfferStopWorker cancel it.
            notificationManager.notify(777, notification)

            PreferenceManager.getDefaultSharedPreferences(ctx).edit { putBoolean(ContextCompat.getString(ctx, R.string.promo_offer), true) }

            // okamzite zadame stopovaci worker ktery automaticky odstrani notifikaci za 1 tyden
            val stopRequest = OneTimeWorkRequestBuilder<PromoOfferStopWorker>()
                .setInitialDelay(7, TimeUnit.DAYS)
                .build()
            // REPLACE drops any pending stop request, so each newly posted notification restarts
            // the seven-day countdown.
            WorkManager.getInstance(ctx).enqueueUniqueWork("PROMO_OFFER_STOP_WORK",
                ExistingWorkPolicy.REPLACE,
                stopRequest)

        }
        // naplanuj dalsi cyklus worker maker kdyz je zavolan poprve
        if(inputData.getBoolean("isInitial",false))
        {
            val request = PeriodicWorkRequestBuilder<PromoOfferWorker>(14, TimeUnit.DAYS)
                .build()
            // REPLACE discards an already queued periodic job. Enqueueing again with isInitial
            // restarts the 14-day schedule instead of adding a second job.
            WorkManager.getInstance(ctx).enqueueUniquePeriodicWork("PROMO_OFFER_PERIODIC",
                ExistingPeriodicWorkPolicy.REPLACE,
                request)
        }
        // Success is returned whether or not a notification was shown.
        return Result.success()
    }
}
