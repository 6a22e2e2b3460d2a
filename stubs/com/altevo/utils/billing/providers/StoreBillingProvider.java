// Stand-in for the app store's billing service: knows the store's products, owns nothing, purchases answer CANCELED.
package com.altevo.utils.billing.providers;

import android.app.Activity;

import com.altevo.utils.billing.PurchaseResult;
import com.altevo.utils.billing.purchases.PurchasableItem;
import com.altevo.utils.billing.purchases.PurchasedItem;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingProvider implements BillingProviderInterface
{
	/** answer of the next purchase, and whether the store is reachable: only tests change them */
	public static PurchaseResult nextResult = PurchaseResult.CANCELED;
	public static boolean online = true;

	/** sku price [offer price] */
	private static final String[] PRODUCTS = {"map_europe.tt €19.99", "map_europe.tt.discount €19.99 €9.99", "map_europe.tt.rc €24.99",
			"map_europe.tt.rc.discount €24.99 €12.49", "subscription_premium_allin1 €4.99/year", "subscription_premium_no_ads €1.49/year",
			"subscription_premium_alternative_routes €1.49/year", "subscription_premium_hud €1.99/year",
			"subscription_premium_color_themes €0.99/year", "subscription_map_europe.tt €7.99/year €3.99/year"};

	private BillingStatus status = BillingStatus.NOT_CONNECTED;

	public BillingStatus getStatus() { return status; }

	public void connect(Activity activity) { if (online) status = BillingStatus.CONNECTED; }

	public List<PurchasableItem> getProducts()
	{
		List<PurchasableItem> items = new ArrayList<>();
		for (String product : PRODUCTS)
		{
			String[] p = (product + " -").split(" ");
			items.add(new PurchasableItem(p[0], p[1], p[2].equals("-") ? null : p[2], p[0].startsWith("subscription_") ? PurchasableItem.Type.SUBSCRIPTION : PurchasableItem.Type.INAPP));
		}
		return items;
	}

	public List<PurchasedItem> getPurchases() { return new ArrayList<>(); }

	public PurchaseResult purchase(Activity activity, PurchasableItem item, int requestCode, String declinedMapId)
	{
		PurchaseResult result = nextResult;
		nextResult = PurchaseResult.CANCELED;
		return result;
	}
}
