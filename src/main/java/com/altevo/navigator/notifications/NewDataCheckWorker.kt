/*
 * WorkManager job that posts a notification when the region catalogue shows a locally held region
 * with a newer server version. A failed catalogue read asks for a retry, and every other run ends
 * in success.
 */
package com.altevo.navigator.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.altevo.navigator.mapmanager.DownloaderData
import com.altevo.navigator_pro_car.R
import java.io.IOException

fun notificationPreferences(context: Context): SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)

class NewDataCheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val ctx = applicationContext
        val regions = try { DownloaderData.catalogue(ctx) } catch (e: IOException) { return Result.retry() }
        // Only regions the user has locally count, when the server has them newer.
        if (regions.any { it.localVersion >= 0 && it.serverVersion > it.localVersion }) {
            // Example: a region at local 3 and server 5 gets here, but one at local -1 never does,
            // whatever the server has.
            val nm = ctx.getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(NotificationChannel("new_data", ctx.getString(R.string.new_data_title), NotificationManager.IMPORTANCE_DEFAULT))
            // The fixed id makes a later notice replace an earlier one instead of adding a second.
            nm.notify(778, NotificationCompat.Builder(ctx, "new_data")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(ctx.getString(R.string.new_data_title))
                .setAutoCancel(true)
                .build())
        }
        return Result.success()
    }
}
