/*
 * Lists the four subscription skus that BillingManager appends to its available sku table.
 */
package com.altevo.navigator.billing;

public class Skus
{
	/** covered by subscription_premium_allin1 */
	public static final String[] allInOneSkus = {"subscription_premium_no_ads", "subscription_premium_alternative_routes", "subscription_premium_hud", "subscription_premium_color_themes"};
}
