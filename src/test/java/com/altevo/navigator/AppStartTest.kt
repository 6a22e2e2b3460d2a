/*
 * Checks what launching MapActivity sets up: the map view, an immediate start of
 * NavigatorAcquireContactInfo for a result, the app's billing helper, and one entry in each of two
 * named unique works.
 */
package com.altevo.navigator

import android.view.View
import androidx.work.WorkManager
import com.altevo.navigator.map.MapActivity
import com.altevo.navigator_pro_car.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStarts() {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        assertNotNull(map.findViewById<View>(R.id.map_view))
        assertEquals(NavigatorAcquireContactInfo::class.java.name,
            shadowOf(map).nextStartedActivityForResult.intent.component!!.className)
        val app = NavigatorApplication.instance
        assertNotNull(app.billingHelper)
        val wm = WorkManager.getInstance(app)
        // Size 1 means each unique name holds a single work entry, not duplicates.
        assertEquals(1, wm.getWorkInfosForUniqueWork("NEW_DATA_CHECK").get().size)
        assertEquals(1, wm.getWorkInfosForUniqueWork("PROMO_OFFER_INITIAL").get().size)
    }
}
