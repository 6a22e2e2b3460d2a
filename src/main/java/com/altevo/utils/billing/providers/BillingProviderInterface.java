/*
 * Contract a billing backend fulfils: its connection status, connecting through an activity, the
 * product and owned-purchase lists, and a purchase call that returns its outcome directly as a
 * PurchaseResult.
 */
package com.altevo.utils.billing.providers;

import android.app.Activity;

import com.altevo.utils.billing.PurchaseResult;
import com.altevo.utils.billing.purchases.PurchasableItem;
import com.altevo.utils.billing.purchases.PurchasedItem;

import java.util.List;

public interface BillingProviderInterface
{
	enum BillingStatus { CONNECTED, NOT_CONNECTED, NOT_AVAILABLE }

	BillingStatus getStatus();

	void connect(Activity activity);

	List<PurchasableItem> getProducts();

	List<PurchasedItem> getPurchases();

	PurchaseResult purchase(Activity activity, PurchasableItem item, int requestCode, String declinedMapId);
}
