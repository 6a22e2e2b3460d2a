/*
 * Robolectric tests of MapActivity: its map fragment and panels, the nearest-search launch and its
 * extras, closing the POI panel, and reset-to-defaults clearing stored preferences. The @Before
 * step stores a subscription email and only then builds a fully set-up activity. Every test
 * therefore starts with that key present, and the reset test can watch it disappear.
 */
package com.altevo.navigator.map

import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import com.altevo.navigator.preferences.ResetToDefaultActivity
import com.altevo.navigator.search.NearestActivity
import com.altevo.navigator_pro_car.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * A getter, so each use fetches the default preferences of the current test application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    private lateinit var map: MapActivity

    @Before
    fun start() {
        // commit() writes synchronously, so the key is stored before the activity is built and
        // reads preferences.
        prefs.edit().putString("cfg_subscribed_email", "a@b.c").commit()
        map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
    }

    @Test
    fun showsFragmentPoiViewAndPipPanel() {
        assertTrue(map.supportFragmentManager.findFragmentById(R.id.map_container) is MapFragment)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.nearest_poi).visibility)
        val pip = map.findViewById<ManouvreVectorPanelPIP>(R.id.pip_panel)
        assertNotNull(pip.manImage)
        assertNotNull(pip.distanceView)
        assertEquals(R.drawable.rounded_window_blue, shadowOf(pip.background).createdFromResId)
    }

    @Test
    fun nearestSearchAndPoiClose() {
        map.findViewById<View>(R.id.button_nearest).performClick()
        val started = shadowOf(map).nextStartedActivityForResult
        // The request code must be 4. The extras are read with default -1, so a missing extra
        // shows up as -1 and fails; the expected values are find_where 4, lon 0 and lat 0. Extra
        // keys are string resources resolved with getString.
        assertEquals(4, started.requestCode)
        val i = started.intent
        assertEquals(NearestActivity::class.java.name, i.component!!.className)
        assertEquals(listOf(4, 0, 0), listOf(R.string.extra_find_where, R.string.extra_lon, R.string.extra_lat)
            .map { i.getIntExtra(map.getString(it), -1) })
        assertTrue(i.getBooleanExtra(map.getString(R.string.extra_results_raw_data), false))
        map.findViewById<View>(R.id.poi_close).performClick()
        assertEquals(View.GONE, map.findViewById<View>(R.id.nearest_poi).visibility)
    }

    @Test
    fun resetToDefault() {
        shadowOf(map).clickMenuItem(R.id.menu_reset)
        // The reset activity is built from the intent that MapActivity started, so it receives the
        // same extras.
        val reset = Robolectric.buildActivity(ResetToDefaultActivity::class.java,
            shadowOf(map).nextStartedActivityForResult.intent).setup().get()
        reset.findViewById<View>(R.id.reset_confirm).performClick()
        assertTrue(reset.isFinishing)
        assertTrue(shadowOf(reset).resultIntent.getBooleanExtra(reset.getString(R.string.extra_reset_to_default), false))
        // Removal may lag the confirm click, so the loop idles the main looper and sleeps 20 ms
        // per round until the key is gone or 5000 ms have passed, about 250 rounds at most.
        val end = System.currentTimeMillis() + 5000
        while (prefs.contains("cfg_subscribed_email") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(prefs.contains("cfg_subscribed_email"))
    }
}
