/*
 * Shows the map manager screen, opens the MapDataSelectionHelpOSM or MapDataSelectionHelpTT dialog
 * from the two help views, and checks purchases as soon as it is created. The check runs on a
 * separate thread. When it ends, the status line shows the billing status with the number of owned
 * items, and the action button, which closes the screen throughout, is relabelled OK.
 */
package com.altevo.navigator.mapmanager;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.altevo.navigator.MpfcActivity;
import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.billing.BillingHelper;
import com.altevo.navigator.map.MapDataSelectionHelpOSM;
import com.altevo.navigator.map.MapDataSelectionHelpTT;
import com.altevo.navigator_pro_car.R;

import unnamed.DispatchRunnable;

public class MapManagerActivity extends MpfcActivity
{
	public TextView statusText;
	public Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_manager);
		statusText = findViewById(R.id.statusText);
		actionButton = findViewById(R.id.actionButton);
		actionButton.setOnClickListener(v -> finish());
		findViewById(R.id.helpOsm).setOnClickListener(v -> new MapDataSelectionHelpOSM().show(getSupportFragmentManager(), "osm"));
		findViewById(R.id.helpTt).setOnClickListener(v -> new MapDataSelectionHelpTT().show(getSupportFragmentManager(), "tt"));

		// kind 21 during the check
		new DispatchRunnable(this, 21).run();
		BillingHelper helper = NavigatorApplication.instance.getBillingHelper();
		new Thread(() -> {
			helper.billingManager.checkPurchases();
			// Views may only be changed on the main thread, so the result is posted back through
			// runOnUiThread.
			runOnUiThread(() -> {
				statusText.setText(getString(R.string.billing_result, helper.billingManager.getStatus(), helper.getOwnedItems().size()));
				actionButton.setText(android.R.string.ok);
			});
		}).start();
	}
}
