/*
 * Immutable store product: its sku, price texts, an offer price that may be null, and whether it
 * is one-time or a subscription.
 */
package com.altevo.utils.billing.purchases;

public class PurchasableItem
{
	public enum Type { INAPP, SUBSCRIPTION }

	public final String sku, price, offerPrice;
	public final Type type;

	public PurchasableItem(String sku, String price, String offerPrice, Type type)
	{
		this.sku = sku;
		this.price = price;
		this.offerPrice = offerPrice;
		this.type = type;
	}
}
