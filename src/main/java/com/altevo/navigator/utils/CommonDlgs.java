/*
 * Builds, but does not show, alert dialogs with a message and one OK button bound to the given
 * DialogActions. A title of 0 leaves the title out. Info and error dialogs turn an icon of 0 into
 * the platform info or alert icon, while messageDialog passes 0 straight through with no listener.
 */
package com.altevo.navigator.utils;

import android.app.Activity;
import android.app.AlertDialog;

import unnamed.DialogActions;

public class CommonDlgs
{
	public static AlertDialog messageDialog(Activity a, int msg) { return dialog(a, 0, msg, 0, null); }

	public static AlertDialog infoDialog(Activity a, int title, int msg, int icon, DialogActions actions)
	{
		return dialog(a, title, msg, icon != 0 ? icon : android.R.drawable.ic_dialog_info, actions);
	}

	public static AlertDialog errorDialog(Activity a, int title, int msg, int icon, DialogActions actions)
	{
		return dialog(a, title, msg, icon != 0 ? icon : android.R.drawable.ic_dialog_alert, actions);
	}

	private static AlertDialog dialog(Activity a, int title, int msg, int icon, DialogActions actions)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(a).setMessage(msg).setIcon(icon).setPositiveButton(android.R.string.ok, actions);
		if (title != 0) b.setTitle(title);
		return b.create();
	}
}
