/*
 * Tests BillingHelper with StoreBillingProvider, whose static online flag and next result steer
 * outcomes, and with a StubServer that records contacts. It covers promo-code messages, the report
 * after a subscription, feature unlocking, promo prices and the not-connected dialog. Before each
 * test the shared manager must reach INITIALIZED.
 */
package com.altevo.navigator.billing

import android.content.DialogInterface.*
import android.os.Looper
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.altevo.navigator.NavigatorApplication
import com.altevo.navigator.map.MapActivity
import com.altevo.navigator.waitUntil
import com.altevo.navigator.billing.BillingManager.BillingStatus.*
import com.altevo.navigator_pro_car.R
import com.altevo.utils.billing.providers.StoreBillingProvider
import com.altevo.utils.billing.purchases.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app = NavigatorApplication.instance
    private val helper = app.billingHelper
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val dir = kotlin.io.path.createTempDirectory().toFile()
    private val srv = server.StubServer.start(0, dir)

    /**
     * online is static and outlives a test, so it is put back for the tests that follow.
     */
    @After fun stop() { srv.stop(0); StoreBillingProvider.online = true }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun last() = ShadowAlertDialog.getLatestAlertDialog()
    @Before fun ready() = waitUntil { helper.billingManager.status == INITIALIZED }
    private fun map() = Robolectric.buildActivity(MapActivity::class.java).setup().get()

    @Test fun promoCode() {
        prefs.edit().putString("cfg_server_url", "http://localhost:${srv.address.port}").commit()
        val dlg = BuyPremiumFeatureDlg().apply { show(map().supportFragmentManager, "premium") }
        idle()
        // Each round opens the promo input, types the code, confirms and expects a new dialog with
        // the message. ABC is invalid, and an empty code counts as none given.
        for ((code, msg) in listOf("ABC" to R.string.promoCodeInvalid, "" to R.string.promoCodeNoKeyGiven)) {
            dlg.requireView().findViewById<android.view.View>(R.id.buttonBPFPromo).performClick()
            val ask = last()
            (shadowOf(ask).view as EditText).setText(code)
            ask.getButton(BUTTON_POSITIVE).performClick()
            waitUntil { last() != ask }
            assertEquals(app.getString(msg), shadowOf(last()).message)
        }
    }

    // a subscription bought: its info reaches the contact server and the promo flag is cleared
    @Test fun success() {
        // The stored email is the address the report sends.
        prefs.edit().putString("cfg_server_url", "http://localhost:${srv.address.port}").putBoolean("promo_offer", true)
            .putString(app.getString(R.string.cfg_subscribed_email), "a@b.cz").commit()
        StoreBillingProvider.nextResult = com.altevo.utils.billing.PurchaseResult.SUCCESS
        helper.startPurchase(map(), "subscription_premium_hud", -1)
        // Checked at once because the flag is cleared before startPurchase returns, while the
        // report is sent on another thread, hence the wait for the file.
        assertFalse(prefs.getBoolean("promo_offer", true))
        val contacts = java.io.File(dir, "contacts.txt")
        waitUntil { contacts.exists() }
        // One line per report: email, type 1 and sku joined by semicolons.
        assertEquals("a@b.cz;1;subscription_premium_hud\n", contacts.readText())
    }

    @Test fun features() {
        fun on(sku: String) = helper.isFeatureUnlocked(app, sku)
        assertFalse(on("navigator_premium_hud") || helper.hasPremiumFeatures(app))
        prefs.edit().putString("promo_code", "X").commit()
        // Any stored promo code, here X, unlocks the navigator_ sku but not the subscription_ one.
        // Owning the allin1 subscription then unlocks the hud one.
        assertTrue(on("navigator_premium_hud") && !on("subscription_premium_hud"))
        helper.billingManager.subscriptions = listOf(PurchasedItem("subscription_premium_allin1", "", null, PurchasableItem.Type.SUBSCRIPTION))
        assertTrue(on("subscription_premium_hud"))
    }

    @Test fun prices() {
        // With promo_offer the shown prices fall to about half, 19.99 to 9.99 and 24.99 to 12.49,
        // and are flagged as discounted.
        for ((promo, want) in listOf(false to listOf("€19.99", "€24.99", false), true to listOf("€9.99", "€12.49", true))) {
            prefs.edit().putBoolean("promo_offer", promo).commit()
            val p = helper.getMapPriceInfo("map_europe.tt")
            assertEquals(want, listOf(p.shownPrice, p.shownPriceRc, p.discounted))
        }
    }

    /**
     * Presses a button on the latest appcompat dialog, which must be open before and closed after.
     */
    private fun click(button: Int) {
        val d = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(d.isShowing)
        d.getButton(button).performClick()
        idle()
        assertFalse(d.isShowing)
    }

    // a purchase toasts; after 10 s the dialog: Wait keeps trying, Skip gives up
    @Test fun notConnected() {
        val a = map()
        StoreBillingProvider.online = false
        val m = BillingHelper(app).also { it.purchase(a, "subscription_premium_hud") }.billingManager
        assertTrue(ShadowToast.showedToast(app.getString(R.string.google_market_not_connected)))
        // idleFor moves the main looper's clock forward, so the delayed dialog appears without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        click(BUTTON_POSITIVE)
        assertEquals(CHECKING, m.status)
        // Running kind 0 on the manager must bring a dialog up again for the next click.
        unnamed.DispatchRunnable(m, 0).run()
        click(BUTTON_NEGATIVE)
        assertEquals(NO_BILLING, m.status)
    }
}
