// Stand-in for the native navigation core: no licence is present, so it grants nothing.
package com.altevo.navigator;

public class Core
{
	public static boolean hasFeature(String feature) { return false; }

	public static boolean isTrialAvailable() { return false; }

	public static boolean isTrialActive() { return false; }
}
