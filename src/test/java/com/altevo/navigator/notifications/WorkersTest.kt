/*
 * Robolectric tests of the background workers: how the new-data check is scheduled, when it
 * notifies about newer map files served by StubServer, and the promo-offer notification with its
 * scheduled stop. setUp initialises the test WorkManager before any request is built or
 * WorkManager.getInstance is called. Workers run directly through TestListenableWorkerBuilder and
 * doWork, and notifications are read from the shadow NotificationManager.
 */
package com.altevo.navigator.notifications

import android.app.NotificationManager
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.work.*
import androidx.work.ListenableWorker.Result
import androidx.work.testing.*
import com.altevo.navigator.NavigatorApplication
import com.altevo.navigator.billing.BuyProVersionMapsActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app = getApplicationContext<NavigatorApplication>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val nm = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before fun setUp() {
        // Grants the runtime notification permission so posting notifications is not blocked on
        // SDK levels that require it.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    @Test fun dailyWithEarlyMapsElseWeekly() {
        // The preference is committed before createRequest, so each request reflects it.
        // 86_400_000 ms is 24 × 3600 × 1000, one day, and 604_800_000 ms is seven days.
        fun req(early: Boolean) = prefs.edit().putBoolean("cfg_app_early_maps", early).commit().let { NewDataCheckWorkerRequest(app).createRequest().workSpec }
        assertEquals(86_400_000L, req(true).intervalDuration)
        assertTrue(NewDataCheckWorkerRequest.earlyMapsEnabled)
        assertEquals(NetworkType.CONNECTED, req(false).constraints.requiredNetworkType)
        assertEquals(604_800_000L, req(false).intervalDuration)
    }

    @Test fun notifiesWhenServerHasNewerRegion() {
        val dir = app.getDir("srv", 0)
        // Port 0 lets the system pick a free port, which is read back from srv.address.
        val srv = server.StubServer.start(0, dir)
        prefs.edit().putString("cfg_server_url", "http://localhost:${srv.address.port}").commit()
        val local = app.storage.dataDirectory.apply { mkdirs() }.resolve("praha.map").apply { writeText("a") }
        dir.resolve("brno.map").writeText("b")
        // The served praha.map gets the local file's timestamp. brno.map exists only on the
        // server, yet the first check must still post nothing.
        val served = dir.resolve("praha.map").apply { writeText("a"); setLastModified(local.lastModified()) }
        fun check() = TestListenableWorkerBuilder<NewDataCheckWorker>(app).build().doWork()
        assertEquals(Result.success(), check())
        assertTrue(nm.allNotifications.isEmpty())
        // The listing divides lastModified by 1000, so +5000 ms shows as 5 s newer (1000 s local,
        // 1005 s served); a gap under one second could vanish in that division.
        served.setLastModified(local.lastModified() + 5000)
        check()
        assertEquals(1, nm.allNotifications.size)
        srv.stop(0)
        // With the server stopped, the worker must answer retry instead of success.
        assertEquals(Result.retry(), check())
    }

    @Test fun promoPostsAndSchedulesStopClears() {
        TestListenableWorkerBuilder<PromoOfferWorker>(app, workDataOf("isInitial" to true)).build().doWork()
        val intent = shadowOf(nm.getNotification(777).contentIntent).savedIntent
        assertEquals(BuyProVersionMapsActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("PROMO_OFFER", false))
        assertTrue(prefs.getBoolean("promo_offer", false))
        fun work(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()
        // single() fails unless exactly one work item is enqueued under that unique name.
        work("PROMO_OFFER_PERIODIC")
        // The test driver uses a synchronous executor by default, so meeting the stop work's
        // initial delay runs it before the asserts; it must remove notification 777 and clear
        // promo_offer.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work("PROMO_OFFER_STOP_WORK").id)
        assertNull(nm.getNotification(777))
        assertFalse(prefs.getBoolean("promo_offer", false))
    }
}
