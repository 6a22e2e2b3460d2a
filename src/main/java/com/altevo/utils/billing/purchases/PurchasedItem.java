/*
 * An owned product, holding the same immutable fields as PurchasableItem.
 */
package com.altevo.utils.billing.purchases;

public class PurchasedItem extends PurchasableItem
{
	public PurchasedItem(String sku, String price, String offerPrice, Type type)
	{
		super(sku, price, offerPrice, type);
	}
}
