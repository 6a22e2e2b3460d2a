/*
 * Car screen that shows a destination text as its message under a route preview title, with a
 * close action handled by ScreenActionClickListener kind 2.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator_pro_car.R;

import unnamed.ScreenActionClickListener;

public class RoutePreviewScreen extends Screen
{
	/**
	 * When it comes from FavouriteScreen, this text has two lines: the name, then "lat, lon".
	 */
	private final String destination;

	public RoutePreviewScreen(CarContext c, String destination)
	{
		super(c);
		this.destination = destination;
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		return new MessageTemplate.Builder(destination).setTitle(c.getString(R.string.car_route_preview))
				.addAction(new Action.Builder().setTitle(c.getString(R.string.car_close)).setOnClickListener(new ScreenActionClickListener(this, 2)).build()).build();
	}
}
