/*
 * Builds the periodic request that runs NewDataCheckWorker, with a daily period when the
 * early-maps preference is on and a weekly one otherwise. It also records that choice in the
 * companion flag for other code to read.
 */
package com.altevo.navigator.notifications

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import com.altevo.navigator_pro_car.R
import java.util.concurrent.TimeUnit

class NewDataCheckWorkerRequest(val context: Context)
{
    companion object
    {
        const val weeklyIntervalSeconds = 604800L // 7 days in seconds
        const val dailyIntervalSeconds = 86400L // 24 hours in seconds

        // Whether the last built request used the early-maps interval
        @JvmField
        var earlyMapsEnabled = false
    }

    fun createRequest(): PeriodicWorkRequest {
        val prefs = notificationPreferences(context)
        // A null preferences object or a missing key both count as false, so the weekly period is
        // the default.
        val earlyMaps = prefs?.getBoolean(context.getString(R.string.cfg_app_early_maps), false) == true
        earlyMapsEnabled = earlyMaps // store value statically

        // For example, early maps on gives an 86400-second period, and off gives 604800 seconds.
        val intervalSeconds = if (earlyMaps) dailyIntervalSeconds else weeklyIntervalSeconds

        // Проверка выполняется только при наличии сетевого подключения
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val request = PeriodicWorkRequestBuilder<NewDataCheckWorker>(
            intervalSeconds,
            TimeUnit.SECONDS)
            .setConstraints(constraints)
            .build()

        return request
    }
}
