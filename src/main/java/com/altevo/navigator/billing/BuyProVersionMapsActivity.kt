/*
 * Activity offering the subscriptions. onCreate refreshes purchases on a worker thread, then posts
 * DispatchRunnable kind 1 to the UI thread. updateUi fills a horizontal carousel with one card per
 * subscription product, and each card starts a purchase when tapped. The layout and progress view
 * are set before the worker starts, so the posted runnable finds them in place.
 */
package com.altevo.navigator.billing

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altevo.navigator.MpfcActivity
import com.altevo.navigator.NavigatorApplication
import com.altevo.navigator.utils.HorizontalCarouselRecyclerView
import com.altevo.navigator_pro_car.R
import unnamed.DispatchRunnable

class BuyProVersionMapsActivity : MpfcActivity() {
    @JvmField var progressView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_pro_version)
        // The title changes only when the PROMO_OFFER extra is true; a missing extra counts as
        // false.
        if (intent.getBooleanExtra("PROMO_OFFER", false)) setTitle(R.string.promo_offer_title)
        progressView = findViewById(R.id.progress)
        // checkPurchases waits on the store connection, so it runs here rather than on the UI
        // thread.
        Thread {
            NavigatorApplication.instance.billingHelper.billingManager.checkPurchases()
            runOnUiThread(DispatchRunnable(this, 1))
        }.start()
    }

    // offers: the subscriptions
    fun updateUi() {
        val helper = NavigatorApplication.instance.billingHelper
        // Keeps only the purchasable items whose sku is in BillingManager's subscription list, in
        // the helper's order.
        val offers = helper.purchasableItems.filter { BillingManager.getSubscriptionSkus().contains(it.sku) }
        val list = findViewById<HorizontalCarouselRecyclerView>(R.id.offers)
        list.childViewIds += listOf(R.id.offerImage, R.id.offerText)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_pro_offer, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = offers[position]
                // While a discount is active, the card shows offerPrice, falling back to price
                // when offerPrice is null; otherwise it shows price.
                holder.itemView.findViewById<TextView>(R.id.offerText).text =
                    item.sku + "\n" + (if (Discounts.isDiscountActive()) item.offerPrice ?: item.price else item.price)
                holder.itemView.setOnClickListener { helper.startPurchase(this@BuyProVersionMapsActivity, item.sku, -1) }
            }

            override fun getItemCount() = offers.size
        }
    }
}
