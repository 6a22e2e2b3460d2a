/*
 * Car screen showing a message that permission is needed, with a grant action handled by
 * ScreenActionClickListener kind 1.
 */
package com.altevo.navigator.auto;

import android.Manifest;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator_pro_car.R;

import unnamed.ScreenActionClickListener;

public class RequestPermissionScreen extends Screen
{
	/**
	 * Holds both fine and coarse location, although NavigatorSession tests only the fine one when
	 * it chooses this screen.
	 */
	public static final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	public RequestPermissionScreen(CarContext c)
	{
		super(c);
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		return new MessageTemplate.Builder(c.getString(R.string.car_permission_needed)).setHeaderAction(Action.APP_ICON)
				.addAction(new Action.Builder().setTitle(c.getString(R.string.car_grant)).setOnClickListener(new ScreenActionClickListener(this, 1)).build()).build();
	}
}
