/*
 * Main map activity. onCreate records itself in two static fields, shows the map fragment on a
 * fresh start, and opens the contact screen when no subscribed e-mail is stored. The options menu
 * opens the premium dialog or one of the billing, map manager, reset and contact activities. The
 * result of every launched activity is only logged.
 */
package com.altevo.navigator.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import com.altevo.navigator.NavigatorAcquireContactInfo;
import com.altevo.navigator.billing.*;
import com.altevo.navigator.mapmanager.MapManagerActivity;
import com.altevo.navigator.preferences.ResetToDefaultActivity;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.log.LogCore;

public class MapActivity extends AppCompatActivity
{
	public static MapActivity instance, currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance keeps pointing here after destruction, while onDestroy clears currentActivity.
		instance = currentActivity = this;
		setContentView(R.layout.activity_map);
		// On recreation, the fragment manager restores the map fragment itself, so adding another
		// one and reopening the contact screen are both skipped.
		if (savedInstanceState != null)
			return;
		new MapFragmentsManager(this).showMap(R.id.map_container);
		if (PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.cfg_subscribed_email), "").isEmpty())
			open(NavigatorAcquireContactInfo.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); // the map teardown in here uses currentActivity
		currentActivity = null;
	}

	public int getThemeColor(int attr) {
		TypedValue value = new TypedValue();
		// resolveRefs true follows references to the final value; an unresolved attribute leaves
		// data at TypedValue's default of 0.
		getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_premium)
			new BuyPremiumFeatureDlg().show(getSupportFragmentManager(), "premium");
		else
			open(id == R.id.menu_pro ? BuyProVersionMapsActivity.class : id == R.id.menu_map_manager ? MapManagerActivity.class
					: id == R.id.menu_reset ? ResetToDefaultActivity.class : NavigatorAcquireContactInfo.class);
		return true;
	}

	private void open(Class<?> screen) {
		// The contact screen gets REQUEST_CODE 1001, and all other screens share 5.
		startActivityForResult(new Intent(this, screen), screen == NavigatorAcquireContactInfo.class ? NavigatorAcquireContactInfo.REQUEST_CODE : 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogCore.log.info("Result " + requestCode + ": " + resultCode);
	}
}
