/*
 * Formats a byte count as a short size with one decimal.
 */
package com.altevo.navigator.utils;

import java.util.Locale;

public class Format
{
	// e.g. "1.5 MB"; si: units of 1000, else 1024
	public static String formatSize(boolean si, long bytes)
	{
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// Example: 1536 bytes in binary units gives exp 1 and 1536 / 1024, so the result is 1.5
		// kB.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(unit, exp), "kMGTPE".charAt(exp - 1));
	}
}
