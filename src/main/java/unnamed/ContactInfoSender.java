/*
 * Sends a contact email with a type code, and optionally a sku, to the server's contact endpoint.
 * Without an activity the outcome is dropped. With one, success stores the email and closes the
 * activity with RESULT_OK, and failure shows the warning, hides progress and re-enables sending.
 * run blocks on the network, so it belongs off the main thread.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.altevo.navigator.NavigatorAcquireContactInfo;
import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator_pro_car.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ContactInfoSender implements Runnable
{
	private final NavigatorAcquireContactInfo activity;
	private final String email, sku;
	private final int type;

	/**
	 * The third argument is never read.
	 */
	public ContactInfoSender(String email, int type, int unused, String sku)
	{
		activity = null;
		this.email = email;
		this.type = type;
		this.sku = sku;
	}

	public ContactInfoSender(NavigatorAcquireContactInfo activity, String contact, int type)
	{
		this.activity = activity;
		email = contact;
		this.type = type;
		sku = null;
	}

	@Override
	public void run()
	{
		Context ctx = NavigatorApplication.instance;
		boolean ok;
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(NavigatorApplication.serverUrl(ctx) + "/contact").openConnection();
			c.setConnectTimeout(10000);
			// Asking for output turns the request into a POST. getResponseCode then completes it,
			// and only status 200 counts as success.
			c.setDoOutput(true);
			// Example: type 1 with sku s appends &type=1&sku=s after the encoded email.
			String body = "email=" + URLEncoder.encode(email, "UTF-8") + "&type=" + type + (sku == null ? "" : "&sku=" + URLEncoder.encode(sku, "UTF-8"));
			OutputStream o = c.getOutputStream();
			o.write(body.getBytes());
			o.close();
			ok = c.getResponseCode() == 200;
		}
		catch (IOException e)
		{
			ok = false;
		}
		if (activity == null)
			return;
		if (ok)
		{
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.cfg_subscribed_email), email).apply();
			activity.runOnUiThread(() -> {
				activity.setResult(NavigatorAcquireContactInfo.RESULT_OK);
				activity.finish();
			});
		}
		else
			activity.runOnUiThread(() -> {
				activity.warningText.setText(R.string.contact_info_send_failed);
				activity.warningText.setVisibility(View.VISIBLE);
				activity.progressView.setVisibility(View.GONE);
				activity.sendButton.setEnabled(true);
			});
	}
}
