/*
 * Writes info, warning and debug messages to the Android log under one tag through the shared
 * instance.
 */
package com.altevo.utils.log;

import android.util.Log;

public class LogCore
{
	public static final LogCore log = new LogCore();

	public void info(String msg) { Log.i("Navigator", msg); }

	public void warning(String msg) { Log.w("Navigator", msg); }

	public void debug(String msg) { Log.d("Navigator", msg); }
}
