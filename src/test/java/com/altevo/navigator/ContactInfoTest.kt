/*
 * Runs the contact screen against a StubServer serving the app's srv directory. An invalid address
 * is refused at once, and a valid one is posted, saved and closes the screen with OK. With the
 * server stopped, the screen stays open until skipped, which still closes it with OK.
 */
package com.altevo.navigator

import android.app.Activity.RESULT_OK
import android.view.View
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.altevo.navigator.map.MapActivity
import com.altevo.navigator_pro_car.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactInfoTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    private val dir = getApplicationContext<android.app.Application>().getDir("srv", 0)
    /**
     * JUnit builds a new instance per test, so each test has its own server, stopped in tearDown.
     */
    private val srv = server.StubServer.start(0, dir)

    @After fun tearDown() = srv.stop(0)

    private fun open(email: String): NavigatorAcquireContactInfo {
        // The literal key must match the app's cfg_server_url resource for the app to use this
        // server.
        prefs.edit().putString("cfg_server_url", "http://localhost:${srv.address.port}").commit()
        // The screen is opened with the intent MapActivity itself starts for a result, after its
        // request code is checked.
        val started = shadowOf(buildActivity(MapActivity::class.java).setup().get()).nextStartedActivityForResult
        assertEquals(NavigatorAcquireContactInfo.REQUEST_CODE, started.requestCode)
        return buildActivity(NavigatorAcquireContactInfo::class.java, started.intent).setup().get().apply { emailInput.setText(email) }
    }

    @Test fun invalidWarnsValidIsSentAndCloses() {
        val a = open("a@b")
        a.sendButton.performClick()
        assertTrue(a.warningText.isShown)
        assertTrue(a.sendButton.isEnabled)
        a.emailInput.setText("a@b.cz")
        a.sendButton.performClick()
        // The send ends on another thread, and waitUntil idles the main looper so the posted
        // finish can run.
        waitUntil { a.isFinishing }
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
        assertEquals("a@b.cz", prefs.getString("cfg_subscribed_email", null))
        assertTrue(dir.resolve("contacts.txt").readText().startsWith("a@b.cz;"))
    }

    @Test fun serverDownKeepsOpenSkipCloses() {
        srv.stop(0)
        val a = open("a@b.cz")
        a.sendButton.performClick()
        waitUntil { a.sendButton.isEnabled }
        assertTrue(a.sendButton.isEnabled)
        assertTrue(a.warningText.isShown)
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.contact_skip).performClick()
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }
}
