/*
 * Drives the car app through TestCarContext: main-screen navigation, the permission request, the
 * download screen's validation toasts, and a real download from a StubServer. Helpers take click
 * delegates from screen templates. Every click idles the main looper, so posted work is done
 * before the next assertion.
 */
package com.altevo.navigator.auto

import android.Manifest.permission.*
import android.app.*
import android.content.Intent
import androidx.car.app.*
import androidx.car.app.model.*
import androidx.car.app.testing.*
import androidx.lifecycle.Lifecycle.State.RESUMED
import androidx.preference.PreferenceManager
import com.altevo.navigator.mapmanager.*
import com.altevo.navigator.mapmanager.region.*
import com.altevo.navigator.mapmanager.region.RegionDcf.RegionType.*
import com.altevo.navigator.waitUntil
import com.altevo.navigator_pro_car.R.string as S
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CarTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val car = TestCarContext.createCarContext(app)
    private val screens = car.getCarService(TestScreenManager::class.java)
    /**
     * startsWith allows more text after the resource string in the latest toast.
     */
    private fun toast(id: Int) = assertTrue(car.getCarService(TestAppManager::class.java).toastsShown.last().startsWith(app.getString(id)))
    private fun idle() = shadowOf(app.mainLooper).idle()
    private fun click(d: OnClickDelegate?) { d!!.sendClick(object : OnDoneCallback {}); idle() }
    private fun rows(s: Screen) = (s.onGetTemplate() as ListTemplate).singleList!!.items.map { (it as Row).onClickDelegate }
    private fun action(s: Screen) = (s.onGetTemplate() as MessageTemplate).actions[0].onClickDelegate
    private fun top() = screens.screensPushed.last()
    /**
     * Permission is granted before the session because the first screen depends on it, as the
     * permissions test shows.
     */
    private fun start(granted: Boolean = true) {
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        car.lifecycleOwner.registry.currentState = RESUMED
        SessionController(NavigatorCarAppService().onCreateSession(), car, Intent()).moveToState(RESUMED)
    }

    @Test fun mainScreens() {
        // One favourite entry, so the list opened from main row 1 must then hold exactly one row.
        prefs.edit().putString("cfg_favourites", "Home|1|2").commit()
        start()
        val main = top() as MainScreen
        click(rows(main)[1])
        click(rows(top()).single())
        val preview = top() as RoutePreviewScreen
        click(action(preview))
        assertEquals(preview, screens.screensRemoved.last())
        click(rows(main)[0])
        val search = top() as SearchScreen
        click(action(search))
        click(rows(top() as SearchEngineSwitchScreen)[1])
        // The second engine row is written back to the SearchScreen that opened the switch screen.
        assertEquals("Online", search.searchEngine)
    }

    @Test fun permissions() {
        start(false)
        click(action(top() as RequestPermissionScreen))
        val req = car.lastPermissionRequestInfo!!
        // Refusing everything toasts and stays on the screen; granting everything afterwards moves
        // on to MainScreen.
        req.listener.onRequestPermissionsResult(listOf(), req.permissionsRequested)
        toast(S.car_permissions_refused)
        req.listener.onRequestPermissionsResult(req.permissionsRequested, listOf())
        assertTrue(top() is MainScreen)
    }

    private fun openDownload(): DataDownloadScreen {
        start()
        click(rows(top())[2])
        // The list loads in the background, so this idles until the template stops showing
        // loading.
        return (top() as DataDownloadScreen).also { waitUntil { !(it.onGetTemplate() as ListTemplate).isLoading } }
    }
    private fun download(s: Screen) = click((s.onGetTemplate() as ListTemplate).actionStrip!!.actions[0].onClickDelegate)

    @Test fun downloadChecks() {
        val s = openDownload()
        // r makes a selected entry with server version 2, local version l (where -1 means no local
        // copy) and size n. For example, r(REGION_MAP, 2) is a map that is already current.
        fun r(t: RegionDcf.RegionType, l: Long = -1, n: Long = 9) = RegionAction("", t, 2, n, "", l, -1).also { it.selected = true }
        // Expected toasts in order: nothing selected; no map; a map without sound; all local
        // versions equal the server's 2; and a map of 1 shl 62 bytes, about 4.6e18, which no free
        // space covers.
        for ((list, id) in listOf(
            listOf<RegionAction>() to S.text_no_data_selected_to_downlaod,
            listOf(r(REGION_REQUIRED), r(REGION_SOUND)) to S.text_no_map_data_selected_to_downlaod,
            listOf(r(REGION_MAP)) to S.text_no_sound_selected,
            listOf(r(REGION_MAP, 2), r(REGION_SOUND, 2)) to S.text_all_selected_data_up_to_date,
            listOf(r(REGION_MAP, n = 1L shl 62), r(REGION_SOUND)) to S.text_question_download_data_no_space)) {
            // Replacing regionActions directly skips the catalogue, so only the download checks
            // run.
            s.regionActions = list
            download(s)
            toast(id)
        }
    }

    @Test fun downloadsFromServer() {
        val dir = File(app.cacheDir, "srv").apply { mkdir() }
        // Each file holds its own name, so downloaded copies can be matched by content.
        val files = listOf("a.map", "b.sound").onEach { File(dir, it).writeText(it) }
        val srv = server.StubServer.start(0, dir)
        prefs.edit().putString("cfg_server_url", "http://localhost:${srv.address.port}").commit()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val s = openDownload()
        rows(s).forEach { click(it) }
        download(s)
        assertTrue(s.downloadStarted)
        // Completion shows as a notification whose text is the all-up-to-date string.
        waitUntil { app.getSystemService(NotificationManager::class.java).activeNotifications.any { shadowOf(it.notification).contentText == app.getString(S.text_all_selected_data_up_to_date) } }
        files.forEach { assertEquals(it, File(app.filesDir, "data/$it").readText()) }
        // Afterwards the catalogue reports each region's local version equal to its server
        // version.
        assertTrue(DownloaderData.catalogue(app).all { it.localVersion == it.serverVersion })
        srv.stop(0)
    }
}
