/*
 * Car search screen showing the engine in use inside a formatted message, with an action handled
 * by ScreenActionClickListener kind 3 for switching engines.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator_pro_car.R;

import unnamed.ScreenActionClickListener;

public class SearchScreen extends Screen
{
	/**
	 * Defaults to "Offline", which is one of the three names SearchEngineSwitchScreen lists.
	 */
	public String searchEngine = "Offline";

	public SearchScreen(CarContext c)
	{
		super(c);
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		return new MessageTemplate.Builder(c.getString(R.string.car_search_engine, searchEngine)).setTitle(c.getString(R.string.car_search)).setHeaderAction(Action.BACK)
				.addAction(new Action.Builder().setTitle(c.getString(R.string.car_switch_engine)).setOnClickListener(new ScreenActionClickListener(this, 3)).build()).build();
	}
}
