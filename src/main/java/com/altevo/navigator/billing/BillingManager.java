/*
 * Tracks store billing state. When billing is enabled, the constructor starts a worker that
 * retries checkPurchases every two seconds until the provider connects or status leaves CHECKING,
 * and it schedules DispatchRunnable kind 0 on the main thread after ten seconds. checkPurchases
 * fills the product map and the owned in-app and subscription lists, which getPurchasableItem and
 * other classes read. Purchase outcomes are recorded per sku pair under purchaseResultsLock, and
 * the static sku tables decide which products count as in-app, subscription or map items.
 */
package com.altevo.navigator.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.altevo.navigator.utils.CommonDlgs;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.billing.PurchaseResult;
import com.altevo.utils.billing.providers.BillingProviderInterface;
import com.altevo.utils.billing.providers.StoreBillingProvider;
import com.altevo.utils.billing.purchases.PurchasableItem;
import com.altevo.utils.billing.purchases.PurchasedItem;

import java.util.*;

import unnamed.DialogActions;
import unnamed.DispatchRunnable;

public class BillingManager
{
	public enum BillingStatus { INITIALIZED, CHECKING, INITIALIZED_WITHOUT_DETAILS, NO_BILLING }

	public static final String[] availableSkus = {"navigator_premium_allin1", "navigator_premium_no_ads", "navigator_premium_alternative_routes",
			"navigator_premium_hud", "navigator_premium_color_themes", "map_europe.tt", "map_europe.tt.rc", "subscription_premium_allin1",
			"subscription_map_europe.tt", Skus.allInOneSkus[0], Skus.allInOneSkus[1], Skus.allInOneSkus[2], Skus.allInOneSkus[3]};
	/**
	 * Holds the first five entries, the navigator_premium_ products.
	 */
	public static final String[] premiumSkus = Arrays.copyOf(availableSkus, 5);
	public static boolean purchaseStarted;

	/**
	 * Guards purchaseResults; readers must synchronize on the same lock.
	 */
	public final Object purchaseResultsLock = new Object();
	public final Map<Pair<String, String>, PurchaseResult> purchaseResults = new HashMap<>();
	public String productId, purchaseSku;
	public Activity activity;
	public BillingProviderInterface provider;
	public volatile boolean connected;
	public List<PurchasedItem> purchasedItems, subscriptions;
	private Map<String, PurchasableItem> products = new HashMap<>();
	private volatile BillingStatus status = BillingStatus.NO_BILLING;

	public BillingManager(Context context, boolean billingEnabled)
	{
		// With billing disabled, status stays NO_BILLING and provider stays null, so
		// checkPurchases returns at once.
		if (!billingEnabled) return;
		status = BillingStatus.CHECKING;
		provider = new StoreBillingProvider(); // Flavors.BillingProviders.STORE
		new Thread(() -> {
			// Calls checkPurchases once, then sleeps two seconds before each retry; stopTrying
			// ends the loop by moving status to NO_BILLING.
			for (checkPurchases(); !connected && status == BillingStatus.CHECKING; checkPurchases()) SystemClock.sleep(2000);
		}).start();
		new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 0), 10000);
	}

	public BillingStatus getStatus() { return status; }

	public void stopTrying() { status = BillingStatus.NO_BILLING; }

	/** Connects if needed, reads product details and owned purchases; off the UI thread. */
	public void checkPurchases()
	{
		if (status == BillingStatus.NO_BILLING) return;
		provider.connect(null);
		// Any provider status other than CONNECTED leaves every field unchanged, so the retry loop
		// simply tries again.
		if (provider.getStatus() != BillingProviderInterface.BillingStatus.CONNECTED) return;
		Map<String, PurchasableItem> found = new HashMap<>();
		for (PurchasableItem item : provider.getProducts()) found.put(item.sku, item);
		List<PurchasedItem> inApp = new ArrayList<>(), subs = new ArrayList<>();
		for (PurchasedItem item : provider.getPurchases()) (item.type == PurchasableItem.Type.INAPP ? inApp : subs).add(item);
		// The collections are built locally and then swapped in, so readers see either the old set
		// or the new one. connected is written last, and because it is volatile, a thread that
		// reads it as true also sees these writes.
		products = found;
		purchasedItems = inApp;
		subscriptions = subs;
		// An empty product list still counts as connected, but as initialized without details.
		status = found.isEmpty() ? BillingStatus.INITIALIZED_WITHOUT_DETAILS : BillingStatus.INITIALIZED;
		connected = true;
	}

	public PurchasableItem getPurchasableItem(String sku) { return products.get(sku); }

	public void setPurchaseResult(String sku, String purchaseSku, PurchaseResult result)
	{
		synchronized (purchaseResultsLock) { purchaseResults.put(new Pair<>(sku, purchaseSku), result); }
	}

	public static void showPurchaseFailed(Activity activity)
	{
		CommonDlgs.errorDialog(activity, 0, R.string.google_market_purchase_failed, 0, new DialogActions(0)).show();
	}

	public static List<String> getInAppSkus(Context context, boolean withMaps) { return skus(false, withMaps); }

	public static List<String> getSubscriptionSkus() { return skus(true, true); }

	private static List<String> skus(boolean subscriptions, boolean maps)
	{
		List<String> skus = new ArrayList<>();
		// With withMaps false, getInAppSkus keeps the five navigator_premium_ skus and drops
		// map_europe.tt and map_europe.tt.rc. getSubscriptionSkus keeps the six subscription_
		// skus. isMapSku tests only the map_ prefix, so the maps flag never drops
		// subscription_map_europe.tt.
		for (String s : availableSkus) if (s.startsWith("subscription_") == subscriptions && (maps || !PurchaseSKUs.isMapSku(s))) skus.add(s);
		return skus;
	}
}
