/*
 * Builds and parses map sku strings and works out map ownership from the billing manager's owned
 * purchase lists; Discounts supplies the early discount suffix.
 */
package com.altevo.navigator.billing;

import android.app.Activity;
import android.content.Context;

import com.altevo.navigator.NavigatorApplication;
import com.altevo.utils.billing.purchases.PurchasedItem;

import java.util.Arrays;
import java.util.List;

/** Map skus: [subscription_]map_<mapId>.<mapType>[.rc|.up<n>|.early<n>]; type "tt" has region packs. */
public class PurchaseSKUs
{
	public static final String[] regionalMaps = {"europe"};

	public static class PurchasedMapInfo
	{
		public int percent = 100;
		public boolean hasRegions;
		public String mapId, mapType = "";
	}

	public static boolean isMapSku(String sku) { return sku.startsWith("map_"); }

	public static boolean isMapSubscriptionSku(String sku) { return sku.startsWith("subscription_map_"); }

	public static PurchasedMapInfo parseMapSku(String sku)
	{
		if (!isMapSku(sku) && !isMapSubscriptionSku(sku)) return null;
		// Everything after the first "map_" is split on dots. "subscription_map_europe.tt.rc"
		// gives europe, tt and rc, so mapId is europe, mapType is tt and hasRegions is true.
		// "map_europe" leaves mapType "" and hasRegions false, and suffixes after the type are not
		// recorded.
		String[] parts = sku.substring(sku.indexOf("map_") + 4).split("\\.");
		PurchasedMapInfo info = new PurchasedMapInfo();
		info.mapId = parts[0];
		if (parts.length > 1) info.mapType = parts[1];
		info.hasRegions = info.mapType.equals("tt");
		return info;
	}

	public static PurchasedMapInfo getPurchasedMapInfo(Context context, PurchasedItem item) { return parseMapSku(item.sku); }

	/** percent: how much of the sku's map the user owns (0 or 100) */
	public static PurchasedMapInfo getMapInfo(Activity activity, String sku)
	{
		PurchasedMapInfo info = parseMapSku(sku);
		// Starts at 0 and becomes 100 when any owned item with a map_ sku has the same mapId,
		// whatever its map type.
		info.percent = 0;
		BillingManager m = NavigatorApplication.instance.getBillingHelper().billingManager;
		// Each list is null until checkPurchases has succeeded; null lists are skipped, which
		// leaves percent at 0.
		for (List<PurchasedItem> items : Arrays.asList(m.purchasedItems, m.subscriptions))
			if (items != null) for (PurchasedItem item : items)
				if (isMapSku(item.sku) && parseMapSku(item.sku).mapId.equals(info.mapId)) info.percent = 100;
		return info;
	}

	public static String getRegionSku(int region, int requestCode, String mapType, boolean regional)
	{
		// Region 3, regional true and mapType tt give "map_regional3.tt"; requestCode does not
		// affect the result.
		return "map_region" + (regional ? "al" : "") + region + "." + mapType;
	}

	/**
	 * Percent 50, mapId europe and mapType tt give "map_europe.tt.up50".
	 */
	public static String getUpgradeSku(int percent, String mapId, String mapType) { return "map_" + mapId + "." + mapType + ".up" + percent; }

	public static String getEarlyDiscountSku(String skuBase, boolean remoteControl)
	{
		// With discount 20 and remoteControl true, "map_europe" becomes "map_europe.rc.early20";
		// with discount 0, only ".rc" is added.
		int d = Discounts.getEarlyDiscount();
		return skuBase + (remoteControl ? ".rc" : "") + (d > 0 ? ".early" + d : "");
	}
}
