/*
 * Value holder whose six fields are final and set once by the constructor, with the plain and
 * remote control variants paired field by field.
 */
package com.altevo.navigator.billing;

/** Prices of a map and its remote control package: to pay, to show, and whether discounted. */
public class MapPriceInfo
{
	public final String price, priceRc, shownPrice, shownPriceRc;
	public final boolean discounted, discountedRc;

	public MapPriceInfo(String price, String priceRc, String shownPrice, String shownPriceRc, boolean discounted, boolean discountedRc)
	{
		this.price = price;
		this.priceRc = priceRc;
		this.shownPrice = shownPrice;
		this.shownPriceRc = shownPriceRc;
		this.discounted = discounted;
		this.discountedRc = discountedRc;
	}
}
