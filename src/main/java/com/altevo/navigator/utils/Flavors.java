/*
 * Reads build-flavour settings from string resources found by name at run time, each falling back
 * to the given default when its resource is absent.
 */
package com.altevo.navigator.utils;

import android.content.Context;

/** The flavour's settings: strings flavor_<key> of res/values/flavor.xml. */
public class Flavors
{
	public enum BillingProviders { NONE, STORE }

	public enum AppType { FREE, PAID_APP, PAID_SUBSCRIPTION }

	public enum PremiumFeaturesStatus { WHEN_PURCHASED, ENABLED, DISABLED, WHEN_DEMO }

	public static String getString(Context c, String key, String def)
	{
		// Example: key app_type looks up flavor_app_type, and getIdentifier gives 0 when no such
		// string exists.
		int id = c.getResources().getIdentifier("flavor_" + key, "string", c.getPackageName());
		return id == 0 ? def : c.getString(id);
	}

	public static boolean getBoolean(Context c, String key, boolean def) { return Boolean.parseBoolean(getString(c, key, "" + def)); }

	/**
	 * valueOf accepts only an exact constant name, so any other resource text throws
	 * IllegalArgumentException.
	 */
	public static BillingProviders getBillingProvider(Context c) { return BillingProviders.valueOf(getString(c, "billing_provider", "NONE")); }

	public static AppType getAppType(Context c) { return AppType.valueOf(getString(c, "app_type", "FREE")); }
}
