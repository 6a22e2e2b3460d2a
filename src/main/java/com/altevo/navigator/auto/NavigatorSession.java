/*
 * Session that picks the first car screen according to the location permission and exposes the
 * logger shared by the car screens.
 */
package com.altevo.navigator.auto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.car.app.Screen;
import androidx.car.app.Session;

import com.altevo.utils.log.LogCore;

public class NavigatorSession extends Session
{
	public static final LogCore log = LogCore.log;

	@Override
	public Screen onCreateScreen(Intent intent)
	{
		// Only fine location is checked, so holding coarse location alone still leads to
		// RequestPermissionScreen.
		if (getCarContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return new RequestPermissionScreen(getCarContext());
		return new MainScreen(getCarContext());
	}
}
