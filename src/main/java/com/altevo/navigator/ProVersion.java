/*
 * Reads the stored licence string from default shared preferences, giving an empty string when
 * none is present.
 */
package com.altevo.navigator;

import android.content.Context;

import androidx.preference.PreferenceManager;

public class ProVersion
{
	// The stored licence; nothing in the project writes one.
	public static String getLicense(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("license", "");
	}
}
