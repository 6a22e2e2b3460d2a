/*
 * Click handler that asks for a promo code in a dialog and checks it against the server on a
 * worker thread. It hands the server's answer back to BillingHelper.handlePromoResult on the UI
 * thread. The dialog is built on the fragment's activity, so requireActivity needs the fragment
 * attached at click time.
 */
package com.altevo.navigator.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator_pro_car.R;

import java.io.*;
import java.net.*;

/** Kind 0: the Promo button of BuyPremiumFeatureDlg. */
public class BillingActions implements View.OnClickListener
{
	private final DialogFragment fragment;

	public BillingActions(int kind, DialogFragment fragment, BillingHelper helper) { this.fragment = fragment; }

	@Override
	public void onClick(View v)
	{
		Activity a = fragment.requireActivity();
		EditText input = new EditText(a);
		new AlertDialog.Builder(a).setTitle(R.string.promoCodeTitle).setView(input).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					String code = input.getText().toString().trim();
					new Thread(() -> {
						// Stays FAILED when opening the connection or reading throws an
						// IOException. The code is URL-encoded first, so "ab c" is sent as "ab+c".
						String result = "FAILED";
						try
						{
							HttpURLConnection c = (HttpURLConnection) new URL(NavigatorApplication.serverUrl(a) + "/promo?code=" + URLEncoder.encode(code, "UTF-8")).openConnection();
							result = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
						}
						catch (IOException ignored) {}
						// readLine gives null for an empty body, which String.valueOf turns into
						// "null"; this effectively final copy is what the UI lambda captures.
						String r = String.valueOf(result);
						a.runOnUiThread(() -> BillingHelper.handlePromoResult(a, code, r));
					}).start();
				}).show();
	}
}
