/*
 * Starts the whole app under Robolectric against a local StubServer serving one map file and one
 * sound file. It prints the launcher activity's visible texts and saves its window as a PNG, then
 * opens a car session and prints the first screen's row titles. File paths are relative to the
 * working directory.
 */
package com.altevo.navigator

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import com.altevo.navigator.auto.NavigatorCarAppService
import com.altevo.navigator_pro_car.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (README): the app in its host, Robolectric, against the server stand-in. Not part of the test run. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Walks depth first in child order. A hidden view, or any view under a hidden ancestor, adds
     * nothing, and empty TextViews are skipped. A Button's label counts because a Button is a
     * TextView.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = NavigatorApplication.instance
        val data = File("target/server-data").apply { mkdirs() }
        File(data, "europe.map").writeText("map data")
        File(data, "english.sound").writeText("voice data")
        // Port 0 lets the system choose a free port, which is read back through server.address.
        val server = server.StubServer.start(0, data)
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.cfg_server_url), "http://localhost:${server.address.port}").commit()

        @Suppress("UNCHECKED_CAST")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class is loaded by name from the manifest's launch intent, and setup takes
        // it to a resumed, visible state with a laid-out window.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val window = activity.window.decorView
        println("== " + activity.javaClass.simpleName + ": " + texts(window))
        // GraphicsMode NATIVE makes drawing produce real pixels in this window-sized bitmap.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/MapActivity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== saved target/MapActivity.png")

        // Granted before the session, so its first screen is a row list. Otherwise the permission
        // screen comes first and the ListTemplate cast below would fail.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val car = TestCarContext.createCarContext(app)
        SessionController(NavigatorCarAppService().onCreateSession(), car, Intent()).moveToState(Lifecycle.State.CREATED)
        val screen = car.getCarService(TestScreenManager::class.java).top
        val list = (screen.onGetTemplate() as ListTemplate).singleList!!.items.map { (it as Row).title.toString() }
        println("== car " + screen.javaClass.simpleName + ": " + list)
        server.stop(0)
    }
}
