/*
 * Wraps a BillingManager built at construction and answers billing questions for the rest of the
 * app: it starts purchases, reads prices and stored purchase results, and decides whether maps and
 * premium features are unlocked. startPurchase turns the requested SKU into the SKU actually
 * bought and clears any stored result for that pair. It then records productId and purchaseSku on
 * the manager, hands off to the provider and shows a dialog or toast for each outcome. The unlock
 * checks read the manager's purchasedItems and subscriptions lists, which may be null. They also
 * read the app flavor, Core features, flavor configuration and the promo_code preference written
 * by handlePromoResult.
 */
package com.altevo.navigator.billing;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.altevo.navigator.Core;
import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.map.MapActivity;
import com.altevo.navigator.utils.CommonDlgs;
import com.altevo.navigator.utils.Flavors;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.billing.PurchaseResult;
import com.altevo.utils.billing.providers.BillingProviderInterface;
import com.altevo.utils.billing.purchases.PurchasableItem;
import com.altevo.utils.billing.purchases.PurchasedItem;
import com.altevo.utils.log.LogCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.ContactInfoSender;
import unnamed.DialogActions;

/**
 * BillingHelper is a helper class for (in-app) purchases management.
 * It wraps some useful billing methods from the BillingManager class.
 */
public class BillingHelper
{
	/**
	 * Created once in the constructor; every query below reads its status, item lists or result
	 * map.
	 */
	public final BillingManager billingManager;
	public final Context context;

	public BillingHelper(ContextWrapper context) {
		this.context = context;
		// Billing is switched off when the navigator_no_google_play feature is present or the
		// flavor names no billing provider; the flag is passed inverted to BillingManager as its
		// enable argument.
		boolean map_only_version = false;
		if (Core.hasFeature("navigator_no_google_play")) {
			map_only_version = true;
			LogCore.log.info("BILLING FEATURES DISABLED");
		}
		else if (Flavors.getBillingProvider(context) == Flavors.BillingProviders.NONE)
		{
			map_only_version = true;
			LogCore.log.info("BILLING FEATURES DISABLED");
		}

		billingManager = new BillingManager(context, !map_only_version);
	}

	/** Process the result of a promo code verification.
	 * @param activity
	 * @param promoCodeStr user given promo code
	 * @param result result string of the verification
	 */
	public static void handlePromoResult(Activity activity, String promoCodeStr, String result)
	{
		// Only the exact strings INVALID, NO_KEY_GIVEN and VALID get their own message; any other
		// string, including null-free but unexpected text, shows the generic failure dialog.
		switch (result)
		{
			case "INVALID":
			{
				// Display dialog
				CommonDlgs.messageDialog(activity, R.string.promoCodeInvalid).show();

				break;
			}
			case "NO_KEY_GIVEN":
			{
				// Display dialog
				CommonDlgs.messageDialog(activity, R.string.promoCodeNoKeyGiven).show();

				break;
			}
			case "VALID":
			{
				// Store promo code in shared preferences
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				// Storing the code is what unlocks features: isFeatureUnlocked treats any
				// non-empty promo_code as unlocking every in-app SKU that reaches that check.
				preferences.edit().putString("promo_code", promoCodeStr).apply();

				// Display dialog
				CommonDlgs.infoDialog(activity, 0, R.string.promoCodeAccepted, 0, new DialogActions(0)).show();

				break;
			}
			default:
			{
				// Display dialog
				CommonDlgs.messageDialog(activity, R.string.promoCodeFailed).show();

				break;
			}
		}
	}

	/**
	 * Resolves the SKU to buy, launches the provider flow and reports the outcome to the user;
	 * requestCode is forwarded to the provider and is also passed when building region SKUs.
	 */
	public final void startPurchase(Activity activity, String sku, int requestCode)
	{
		// Set before any check, so it stays set even when the purchase is refused below.
		BillingManager.purchaseStarted = true;
		LogCore.log.info("Billing helper: starting purchase of '" + sku + "'");

		// Only INITIALIZED proceeds; CHECKING and INITIALIZED_WITHOUT_DETAILS are logged as
		// unfinished, NO_BILLING as failed, and every refused status ends in the same
		// not-connected toast.
		if (billingManager.getStatus() != BillingManager.BillingStatus.INITIALIZED)
		{
			if(billingManager.getStatus() == BillingManager.BillingStatus.CHECKING || billingManager.getStatus() == BillingManager.BillingStatus.INITIALIZED_WITHOUT_DETAILS)
			{
				LogCore.log.info("Billing helper - purchase failed (initialization not finished yet)");
			}
			else if (billingManager.getStatus() == BillingManager.BillingStatus.NO_BILLING)
			{
				LogCore.log.info("Billing helper - purchase failed (initialization failed)");
			}
			Toast.makeText(activity, R.string.google_market_not_connected, Toast.LENGTH_LONG).show();
			return;
		}

		String purchaseSku = sku;
		String declined_map_id = "";
		if (PurchaseSKUs.isMapSku(purchaseSku))
		{
			PurchaseSKUs.PurchasedMapInfo info = PurchaseSKUs.getMapInfo(activity, purchaseSku);
			if (info != null)
			{
				// Only a map whose info.percent exceeds 75 is redirected; at 75 or below, or when
				// getMapInfo returns null, the requested SKU is bought unchanged.
				if (info.percent > 75) {
					if (info.hasRegions)
					{
						// nothing to purchase when all alternatives are already unlocked
						purchaseSku = null;

						// Try the region SKUs in increasing order
						if (Arrays.asList(PurchaseSKUs.regionalMaps).contains(info.mapId))
						{
							// Example: for a map listed in regionalMaps, region SKUs 1 then 2 are
							// tried and the first one not yet unlocked is bought, with the map id
							// passed on as declined_map_id; if both are unlocked purchaseSku stays
							// null and the purchase fails below.
							for (int possible_region = 1; possible_region < 3; possible_region++)
							{
								String new_purchaseSku = PurchaseSKUs.getRegionSku(possible_region, requestCode, info.mapType, true);
								if (!isFeatureUnlocked(activity, new_purchaseSku))
								{
									declined_map_id = info.mapId; // the region should be declined
									purchaseSku = new_purchaseSku;
									break;
								}
							}
						}
						else
						{
							// Maps outside regionalMaps try region numbers 1 to 4, built with the
							// last argument false.
							for (int possible_region = 1; possible_region < 5; possible_region++)
							{
								String new_purchaseSku = PurchaseSKUs.getRegionSku(possible_region, requestCode, info.mapType, false);
								if (!isFeatureUnlocked(activity, new_purchaseSku))
								{
									declined_map_id = info.mapId; // the region should be declined
									purchaseSku = new_purchaseSku;
									break;
								}
							}
						}
					}
					else
					{
						// Maps without regions are redirected to the upgrade SKU built for 75.
						purchaseSku = PurchaseSKUs.getUpgradeSku(75, info.mapId, info.mapType);
					}
				}
			}
		}

		// Reached when the region search found every candidate unlocked, or when sku itself was
		// null.
		if (purchaseSku == null)
		{
			LogCore.log.warning("Billing Manager: item purchase failed - no purchase available for '" + sku + "' (" + requestCode + ")");
			BillingManager.showPurchaseFailed(activity);
			return;
		}

		// launch the purchase through the billing provider
		LogCore.log.info("BillingManager: starting purchase of product '" + sku + "' (" + purchaseSku + ")");
		// Drops the previous result for this product/SKU pair under the shared lock, so
		// getPurchaseResult does not report an earlier attempt's outcome while the new one runs.
		synchronized (billingManager.purchaseResultsLock) {
			billingManager.purchaseResults.remove(new Pair<>(sku, purchaseSku));
		}
		// Recorded on the shared manager before launching; a later startPurchase overwrites both.
		billingManager.productId = sku;
		billingManager.purchaseSku = purchaseSku;
		PurchaseResult result;
		// Provider status is checked separately from the manager status above; each failure branch
		// stores its result at once so getPurchaseResult can return it.
		if (billingManager.provider.getStatus() == BillingProviderInterface.BillingStatus.NOT_AVAILABLE)
		{
			result = PurchaseResult.FAILED;
			billingManager.setPurchaseResult(sku, purchaseSku, result);
			LogCore.log.warning("BillingManager: purchase failed - billing service not supported");
		}
		else if (billingManager.provider.getStatus() == BillingProviderInterface.BillingStatus.NOT_CONNECTED)
		{
			result = PurchaseResult.NOT_CONNECTED;
			billingManager.setPurchaseResult(sku, purchaseSku, result);
			LogCore.log.warning("BillingManager: purchase failed - billing service not connected");
			// Reconnecting is only started here; this attempt still reports NOT_CONNECTED.
			billingManager.provider.connect(activity);
		}
		else
		{
			// A null item means no product details are loaded for the resolved SKU, so a reconnect
			// is requested and the attempt fails.
			PurchasableItem item = billingManager.getPurchasableItem(purchaseSku);
			if (item == null)
			{
				result = PurchaseResult.FAILED;
				billingManager.setPurchaseResult(sku, purchaseSku, result);
				LogCore.log.warning("BillingManager: purchase failed - no product sku details");
				billingManager.provider.connect(activity);
			}
			else
			{
				LogCore.log.info("BillingManager: launching billing flow");
				billingManager.activity = activity;
				result = billingManager.provider.purchase(activity, item, requestCode, declined_map_id);
				// SUCCESS is not stored here, so after a successful launch getPurchaseResult
				// returns null for this product until a result is recorded elsewhere.
				if (result != PurchaseResult.SUCCESS)
				{
					billingManager.setPurchaseResult(sku, purchaseSku, result);
				}
			}
		}

		switch (result)
		{
			case SUCCESS:
			{
				// The subscribed e-mail preference falls back to a fixed placeholder text, and
				// ContactInfoSender runs on its own named thread so the calling thread does not
				// wait for it.
				String email = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.cfg_subscribed_email), "E-mail not filled");
				LogCore.log.info("Sending purchase info...");
				new Thread(new ContactInfoSender(email, Flavors.getAppType(context) == Flavors.AppType.PAID_SUBSCRIPTION ? 8 : 1, 0, purchaseSku), "MF BillingHelper::sendSuccessfulPurchaseInfo").start();

				// Only subscription products cancel notification 777 and clear the promo_offer
				// preference.
				if (sku != null && sku.startsWith("subscription_"))
				{
					NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notifier.cancel(777);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					prefs.edit().putBoolean(ContextCompat.getString(context, R.string.promo_offer), false).apply();
				}

				break;
			}
			case ALREADY_PURCHASED:
			{
				LogCore.log.info("Billing Manager: item already purchased");

				// no message for donations
				if (!purchaseSku.startsWith("navigator_donate_"))
				{
					// Display dialog
					CommonDlgs.infoDialog(activity, 0, R.string.google_market_already_purchased, 0, new DialogActions(0)).show();
				}

				break;
			}
			case CANCELED:
			{
				LogCore.log.warning("Billing Manager: item purchase canceled");
				break;
			}
			// FAILED shows the failure dialog, while CANCELED above is only logged.
			case FAILED:
			{
				LogCore.log.warning("Billing Manager: item purchase failed");
				BillingManager.showPurchaseFailed(activity);
				break;
			}
			case NOT_CONNECTED:
			{
				LogCore.log.info("Billing Manager: item purchase failed - billing service not connected");

				// Display dialog
				CommonDlgs.errorDialog(activity, 0, R.string.google_market_not_connected, 0, new DialogActions(0)).show();
				break;
			}
		}
	}

	public final void purchase(MapActivity activity, String sku) {
		startPurchase(activity, sku, -1);
	}

	/**
	 * Get list of products with price information.
	 *
	 * @return list of purchasable items (can be empty)
	 */
	public final ArrayList<PurchasableItem> getPurchasableItems()
	{
		// Only SKUs from availableSkus whose details the manager has loaded are returned, in
		// availableSkus order; an empty list means none are loaded or none matched.
		List<String> skus = Arrays.asList(BillingManager.availableSkus);
		ArrayList<PurchasableItem> purchasableItems = new ArrayList<>();
		for (int i = 0; i < skus.size(); i++) {
			final String sku = skus.get(i);
			PurchasableItem sku_data = billingManager.getPurchasableItem(sku);
			if (sku_data != null) {
				purchasableItems.add(sku_data);
			}
		}
		return purchasableItems;
	}

	/**
	 * Price information of a map.
	 * @return prices for the regular purchase and the remote control and whether they are discounted
	 */
	public final MapPriceInfo getMapPriceInfo(String skuBase)
	{
		// Four items are looked up: the regular and remote control SKUs, each with a .discount
		// variant whose offerPrice is read; any missing item gives a null price.
		String skuSmallEarlyDiscount = PurchaseSKUs.getEarlyDiscountSku(skuBase, false);

		// get price details
		PurchasableItem piSmall = billingManager.getPurchasableItem(skuSmallEarlyDiscount);
		String priceSmall = piSmall != null ? piSmall.price : null;

		// get price details for early discounts
		PurchasableItem piSmallDiscounted = billingManager.getPurchasableItem(skuSmallEarlyDiscount + ".discount");
		String priceSmallDiscounted = piSmallDiscounted != null ? piSmallDiscounted.offerPrice : null;

		String skuRemoteControlEarlyDiscount = PurchaseSKUs.getEarlyDiscountSku(skuBase, true);
		PurchasableItem  piRemoteControl = billingManager.getPurchasableItem(skuRemoteControlEarlyDiscount);
		String priceRemoteControl = piRemoteControl != null ? piRemoteControl.price : null;

		PurchasableItem  piRemoteControlDiscounted = billingManager.getPurchasableItem(skuRemoteControlEarlyDiscount + ".discount");
		String priceRemoteControlDiscounted = piRemoteControlDiscounted != null ? piRemoteControlDiscounted.offerPrice : null;

		// handle discounts
		if (Discounts.getEarlyDiscount() > 0 || Discounts.isDiscountActive())
		{
			// While an early discount or sale is active, the discounted prices fill both price
			// pairs and each flag is true only when its discounted item exists; otherwise the
			// regular prices are used with both flags false.
			return new MapPriceInfo(priceSmallDiscounted, priceRemoteControlDiscounted, priceSmallDiscounted, priceRemoteControlDiscounted, priceSmallDiscounted != null, priceRemoteControlDiscounted != null);
		}
		else
		{
			return new MapPriceInfo(priceSmall, priceRemoteControl, priceSmall, priceRemoteControl, false, false);
		}
	}

	/**
	 * Get the owned subscriptions which belong to maps.
	 *
	 * @return list of owned products (can be empty)
	 */
	public final ArrayList<PurchasableItem> getOwnedItems()
	{
		// Only subscriptions whose SKU parses as a map are returned; purchasedItems is not
		// consulted.
		ArrayList<PurchasableItem> purchasedItems = new ArrayList<>();
		if (billingManager.subscriptions != null)
		{
			for (PurchasedItem i : billingManager.subscriptions)
			{
				if (PurchaseSKUs.parseMapSku(i.sku) != null)
				{
					purchasedItems.add(i);
				}
			}
		}

		return purchasedItems;
	}

	/**
	 * Get result from the last purchase by its SKU.
	 *
	 * @return purchase result or null when there is no stored result for the product
	 */
	public final PurchaseResult getPurchaseResult(String productId)
	{
		// Matches on productId alone, the first element of the key; if several pairs share a
		// productId, the first found in map iteration order wins.
		synchronized (billingManager.purchaseResultsLock) { // productId, purchaseSku, result
			for (Map.Entry<Pair<String, String>, PurchaseResult> purchaseData : billingManager.purchaseResults.entrySet()) {
				if(purchaseData.getKey().first.equals(productId))
				{
					return purchaseData.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Checks whether premium features (or maps) were purchased.
	 * @return true if any premium feature or individual map was purchased and false otherwise
	 */
	public final boolean hasPurchasedPremium(boolean includeTrial) {
		// One-time map purchases and map subscriptions both count; the trial counts only when
		// includeTrial is true and the trial is both available and active.
		if (billingManager.purchasedItems != null) {
			for (PurchasedItem item : billingManager.purchasedItems) {
				if (PurchaseSKUs.isMapSku(item.sku)) return true;
			}
		}
		if (billingManager.subscriptions != null) {
			for (PurchasedItem item : billingManager.subscriptions) {
				if (PurchaseSKUs.isMapSubscriptionSku(item.sku)) return true;
			}
		}
		if (!includeTrial)
			return false;

		return Core.isTrialAvailable() && Core.isTrialActive();
	}

	/**
	 * Same subscription scan as hasPurchasedPremium, without purchasedItems or the trial.
	 */
	public final boolean hasSubscription() {
		if (billingManager.subscriptions != null) {
			for (PurchasedItem item : billingManager.subscriptions) {
				if (PurchaseSKUs.isMapSubscriptionSku(item.sku)) return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether a certain map item was purchased.
	 * @return true if the item was already purchased and false otherwise
	 */
	public final boolean isItemPurchased(String sku)
	{
		// Compares the exact SKU, and only against map SKUs or map subscription SKUs, so any other
		// SKU gives false.
		if (billingManager.purchasedItems != null)
		{
			for (PurchasedItem item : billingManager.purchasedItems)
			{
				if (!PurchaseSKUs.isMapSku(item.sku)) continue;
				if (item.sku.equals(sku))
				{
					return true;
				}
			}
		}
		if (billingManager.subscriptions != null)
		{
			for (PurchasedItem item : billingManager.subscriptions)
			{
				if (!PurchaseSKUs.isMapSubscriptionSku(item.sku)) continue;
				if (item.sku.equals(sku))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Check whether a map (or remote control package) was purchased.
	 * @param sku
	 * @return true if the map was already purchased and false otherwise
	 */
	public final boolean isMapPurchased(Context context, String sku)
	{
		// Here sku is compared with the map id from getPurchasedMapInfo, not with the item's SKU.
		if (sku == null || sku.isEmpty())
			return false;

		// Owned items are not scanned for the paid app, which returns true further down.
		if (Flavors.getAppType(context) != Flavors.AppType.PAID_APP && billingManager.purchasedItems != null)
		{
			for (PurchasedItem item : billingManager.purchasedItems)
			{
				if (!PurchaseSKUs.isMapSku(item.sku)) continue;

				PurchaseSKUs.PurchasedMapInfo map_info = PurchaseSKUs.getPurchasedMapInfo(context, item);
				if (map_info != null && map_info.mapId.equals(sku))
				{
					return true;
				}
			}
		}
		if (Flavors.getAppType(context) != Flavors.AppType.PAID_APP && billingManager.subscriptions != null)
		{
			for (PurchasedItem item : billingManager.subscriptions)
			{
				if (!PurchaseSKUs.isMapSubscriptionSku(item.sku)) continue;

				PurchaseSKUs.PurchasedMapInfo map_info = PurchaseSKUs.getPurchasedMapInfo(context, item);
				if (map_info != null && map_info.mapId.equals(sku))
				{
					return true;
				}
			}
		}

		// the subscription version in demo mode considers the TA maps unlocked
		if (Flavors.getAppType(context) == Flavors.AppType.PAID_SUBSCRIPTION && NavigatorApplication.instance.demoMode == NavigatorApplication.DemoMode.DEMO)
		{
			// Applies only in the subscription flavor while in demo mode.
			if (sku.equals("europe_ta")) return true;
			if (sku.equals("north_america_mexico_ta")) return true;
		}

		// the paid app has all maps unlocked
		if (Flavors.getAppType(context) == Flavors.AppType.PAID_APP)
			return true;

		return false;
	}

	/**
	 * The method checks whether feature(s) provided by given purchasable item are unlocked.
	 * @param context to get the app flavor
	 * @param sku the purchasable item to check
	 * @return true when the service provided by this purchasable item is unlocked and false otherwise
	 */
	public final boolean isFeatureUnlocked(Context context, String sku)
	{
		// Both paid flavors unlock everything. For other flavors the order is billing status, SKU
		// type, configuration override, Core feature, all-in-one feature, promo code, then owned
		// items.
		if (Flavors.getAppType(context) == Flavors.AppType.PAID_APP || Flavors.getAppType(context) == Flavors.AppType.PAID_SUBSCRIPTION)
			return true;

		// BILLING MANAGER
		BillingManager.BillingStatus billingStatus = billingManager.getStatus();

		PurchasableItem.Type skuType = PurchasableItem.Type.INAPP;
		// Without billing only Core features unlock: the SKU's own feature or, for all-in-one and
		// premium SKUs, navigator_premium_allin1.
		if (billingStatus == BillingManager.BillingStatus.NO_BILLING)
		{
			if (Core.hasFeature(sku))
			{
				return true;
			}

			if(Arrays.asList(Skus.allInOneSkus).contains(sku)
					|| Arrays.asList(BillingManager.premiumSkus).contains(sku))
			{
				return Core.hasFeature("navigator_premium_allin1");
			}

			return false;
		}
		else if (BillingManager.getInAppSkus(context, true).contains(sku))
		{
			// The SKU type decides which later checks apply; a SKU in none of the lists gives
			// false.
			skuType = PurchasableItem.Type.INAPP;
		}
		else if(BillingManager.getSubscriptionSkus().contains(sku))
		{
			skuType = PurchasableItem.Type.SUBSCRIPTION;
		}
		else if(Flavors.getAppType(context) == Flavors.AppType.PAID_SUBSCRIPTION && Arrays.asList(BillingManager.premiumSkus).contains(sku))
		{
			skuType = PurchasableItem.Type.INAPP;
		}
		else
		{
			return false;
		}

		// in-app features can be enabled by the configuration
		if (skuType == PurchasableItem.Type.INAPP)
		{
			// The flavor string defaults to WHEN_PURCHASED, and any value other than ENABLED,
			// DISABLED or WHEN_DEMO also leaves WHEN_PURCHASED, which falls through to the normal
			// checks.
			String premiumFeaturesEnabled = Flavors.getString(NavigatorApplication.instance, "premium_features_enabled", "WHEN_PURCHASED");
			Flavors.PremiumFeaturesStatus premiumFeaturesStatus = Flavors.PremiumFeaturesStatus.WHEN_PURCHASED;
			if (premiumFeaturesEnabled != null && !premiumFeaturesEnabled.isEmpty())
			{
				switch (premiumFeaturesEnabled)
				{
					case "ENABLED":
						premiumFeaturesStatus = Flavors.PremiumFeaturesStatus.ENABLED;
						break;
					case "DISABLED":
						premiumFeaturesStatus = Flavors.PremiumFeaturesStatus.DISABLED;
						break;
					case "WHEN_DEMO":
						premiumFeaturesStatus = Flavors.PremiumFeaturesStatus.WHEN_DEMO;
						break;
					default:
						break;
				}
			}

			switch (premiumFeaturesStatus)
			{
				// WHEN_DEMO unlocks only in demo mode and otherwise falls through; DISABLED
				// returns false before any Core feature, promo code or purchase is considered.
				case WHEN_DEMO:
					if (NavigatorApplication.instance.demoMode == NavigatorApplication.DemoMode.DEMO)
						return true;
					break;
				case ENABLED:
					return true;
				case DISABLED:
					return false;
				default:
					break;
			}
		}

		if (Core.hasFeature(sku))
		{
			return true;
		}

		// items covered by the all-in-one package
		boolean premium_regional_steps_purchase = false;
		// Premium and all-in-one SKUs are also unlocked by the all-in-one Core feature or by
		// owning the all-in-one product.
		if (Arrays.asList(BillingManager.premiumSkus).contains(sku) || Arrays.asList(Skus.allInOneSkus).contains(sku))
		{
			premium_regional_steps_purchase = true;
		}

		if (premium_regional_steps_purchase) {
			if (Core.hasFeature("navigator_premium_allin1")) {
				return true;
			}
		}

		if (skuType == PurchasableItem.Type.INAPP)
		{
			// an accepted promo code unlocks the in-app features
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Any non-empty stored promo code unlocks every in-app SKU that reached this point.
			final String premiumCodeStr = prefs.getString("promo_code", null);
			if (premiumCodeStr != null && !premiumCodeStr.isEmpty()) return true;
		}

		// PURCHASE
		if(skuType == PurchasableItem.Type.INAPP && billingManager.purchasedItems != null)
		{
			// Example: a SKU listed in premiumSkus is unlocked if the in-app list holds that SKU
			// or navigator_premium_allin1; subscriptions are matched the same way against
			// subscription_premium_allin1.
			for (PurchasableItem purchasedItem : billingManager.purchasedItems)
			{
				// check also the all-in-one pack
				if (purchasedItem.sku.equals(sku) || (premium_regional_steps_purchase && purchasedItem.sku.equals("navigator_premium_allin1")))
				{
					return true;
				}
			}
		}
		if(skuType == PurchasableItem.Type.SUBSCRIPTION && billingManager.subscriptions != null)
		{
			for (PurchasedItem purchasedItem : billingManager.subscriptions)
			{
				// check also the all-in-one pack
				if (purchasedItem.sku.equals(sku) || (premium_regional_steps_purchase && purchasedItem.sku.equals("subscription_premium_allin1")))
				{
					return true;
				}
			}
		}
		return false;
	}

	public final boolean hasPremiumFeatures(Context context) {
		// True as soon as any one feature is unlocked, checking both the subscription and the
		// one-time SKU for each.
		return hasNoAds(context)
			|| isFeatureUnlocked(context, "subscription_premium_alternative_routes")
			|| isFeatureUnlocked(context, "navigator_premium_alternative_routes")
			|| isHudUnlocked(context)
			|| isFeatureUnlocked(context, "subscription_premium_color_themes")
			|| isFeatureUnlocked(context, "navigator_premium_color_themes");
	}

	public final boolean hasNoAds(Context context)
	{
		// Flavor settings win over purchases: with external_ads off there are never ads, and
		// force_ads on keeps ads regardless of purchases.
		if (!Flavors.getBoolean(NavigatorApplication.instance, "external_ads", true))
			return true;
		if (Flavors.getBoolean(NavigatorApplication.instance, "force_ads", false))
			return false;
		return isFeatureUnlocked(context, "subscription_premium_no_ads") || isFeatureUnlocked(context, "navigator_premium_no_ads");
	}

	public final boolean isHudUnlocked(Context context)
	{
		return isFeatureUnlocked(context, "subscription_premium_hud") || isFeatureUnlocked(context, "navigator_premium_hud");
	}

	/**
	 * Checks whether billing is available.
	 *
	 * @return true when billing is available and false otherwise
	 */
	public final boolean isBillingAvailable()
	{
		// Every status except NO_BILLING counts, including CHECKING while initialization is still
		// running.
		return billingManager.getStatus() != BillingManager.BillingStatus.NO_BILLING;
	}
}
