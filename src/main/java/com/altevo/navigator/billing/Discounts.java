/*
 * Reads discount settings: the early discount value from a flavor string, and whether the promo
 * offer flag is set in default preferences. Both go through NavigatorApplication.instance, so they
 * need the application created first.
 */
package com.altevo.navigator.billing;

import androidx.preference.PreferenceManager;

import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.utils.Flavors;
import com.altevo.navigator_pro_car.R;

public class Discounts
{
	public static int getEarlyDiscount()
	{
		// A missing value parses as 0, "20" gives 20, and a non-numeric string throws
		// NumberFormatException.
		return Integer.parseInt(Flavors.getString(NavigatorApplication.instance, "early_discount", "0"));
	}

	/** the promo flag that PromoOfferWorker sets */
	public static boolean isDiscountActive()
	{
		NavigatorApplication c = NavigatorApplication.instance;
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(c.getString(R.string.promo_offer), false);
	}
}
