/*
 * Robolectric tests for the premium purchase screens: the buy-feature dialog's price and owned
 * labels, its single-choice radio rows, and its buy and promo-code buttons; the pro-version offers
 * carousel; and the map manager's billing status and help dialogs. Each test builds a real
 * activity, then either polls with waitUntil or idles the paused main looper, because billing
 * answers and fragment commits arrive later. The dialog helper is reused, so a second dialog can
 * be checked after a promo result has changed application state.
 */
package com.altevo.navigator.billing

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.core.os.bundleOf
import com.altevo.navigator.NavigatorApplication
import com.altevo.navigator.map.MapActivity
import com.altevo.navigator.mapmanager.MapManagerActivity
import com.altevo.navigator.utils.*
import com.altevo.navigator.waitUntil
import com.altevo.navigator_pro_car.R
import com.altevo.utils.billing.PurchaseResult
import com.altevo.utils.billing.purchases.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PremiumScreensTest {
    private val app = NavigatorApplication.instance
    private fun idle() = Shadows.shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a MapActivity, waits until the billing manager reports connected, marks the premium
     * HUD subscription as owned, and then shows the dialog preselecting color themes. idle() runs
     * the pending fragment commit, so requireView() has a view to return.
     */
    private fun dialog(): View {
        val act = buildActivity(MapActivity::class.java).setup().get()
        val m = app.billingHelper.billingManager
        waitUntil { m.connected }
        m.subscriptions = listOf(PurchasedItem("subscription_premium_hud", "", null, PurchasableItem.Type.SUBSCRIPTION))
        BuyPremiumFeatureDlg().apply { arguments = bundleOf("arg_skus" to "subscription_premium_color_themes;x") }.show(act.supportFragmentManager, "p")
        idle()
        return act.supportFragmentManager.findFragmentByTag("p")!!.requireView()
    }
    /**
     * Each sku row has a RadioButton and a plain TextView with the same tag, the sku without its
     * subscription_ prefix; radio picks between them, and first throws if nothing matches.
     */
    private fun View.find(sku: String, radio: Boolean) =
        UIUtils.getAllChildren(findViewById(R.id.radioGroupSkuNest)).first { it.tag == sku && (it is RadioButton) == radio } as TextView

    @Test
    fun premiumDialog() {
        val v = dialog()
        // The price matches the subscription_premium_no_ads entry in StoreBillingProvider's
        // product list, and HUD shows the owned text because dialog() set it as purchased.
        assertEquals("€1.49/year", v.find("premium_no_ads", false).text)
        assertEquals(app.getString(R.string.premium_feature_purchased), v.find("premium_hud", false).text)
        assertTrue(v.findViewById<View>(R.id.buttonBPFPromo).isEnabled)
        val themes = v.find("premium_color_themes", true) as RadioButton
        assertTrue(themes.isChecked)
        // Choosing no-ads unchecks the preselected themes button, so only one row is chosen at a
        // time.
        v.find("premium_no_ads", true).performClick()
        assertFalse(themes.isChecked)
        v.findViewById<View>(R.id.buttonBPFBuy).performClick()
        idle()
        // Buying no-ads records CANCELED, the default nextResult in StoreBillingProvider, and the
        // dialog is dismissed, so its view is no longer attached.
        assertEquals(PurchaseResult.CANCELED, app.billingHelper.getPurchaseResult("subscription_premium_no_ads"))
        assertFalse(v.isAttachedToWindow)

        BillingHelper.handlePromoResult(MapActivity.instance, "X", "VALID")
        // A VALID promo result must leave the promo button disabled on a newly built dialog.
        assertFalse(dialog().findViewById<View>(R.id.buttonBPFPromo).isEnabled)
    }

    @Test
    fun proVersionOffers() {
        val a = buildActivity(BuyProVersionMapsActivity::class.java).setup().get()
        val list = a.findViewById<HorizontalCarouselRecyclerView>(R.id.offers)
        // Waits until loading has ended and the carousel has children; the first offer shows its
        // sku and price on two lines and is drawn enlarged.
        waitUntil { a.progressView!!.visibility == View.GONE && list.childCount > 0 }
        with(list.getChildAt(0)) {
            assertEquals("subscription_premium_allin1\n€4.99/year", findViewById<TextView>(R.id.offerText).text)
            assertTrue(scaleX > 1f)
        }
    }

    @Test
    fun mapManager() {
        // Only create() runs at first, so the status text and button are checked before start;
        // after start, resume and visible, the status must change to text beginning with Billing.
        val c = buildActivity(MapManagerActivity::class.java).create()
        val a = c.get()
        assertEquals(app.getString(R.string.checking_purchases), a.statusText.text)
        assertEquals(app.getString(android.R.string.cancel), a.actionButton.text)
        c.start().resume().visible()
        waitUntil { a.statusText.text.startsWith("Billing") }
        for (id in listOf(R.id.helpOsm, R.id.helpTt)) {
            a.findViewById<View>(id).performClick()
            idle()
            val d = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(d.isShowing)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            // Each help button opens a plain AlertDialog, not a DialogFragment, so the fragment
            // manager stays empty after the positive button closes it.
            assertTrue(a.supportFragmentManager.fragments.isEmpty())
        }
    }
}
