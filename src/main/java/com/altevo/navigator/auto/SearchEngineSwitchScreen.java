/*
 * Car screen offering three fixed search engine names; it ticks the one equal to the current name
 * and returns the chosen name as its result.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator_pro_car.R;

public class SearchEngineSwitchScreen extends Screen
{
	private final String current;

	public SearchEngineSwitchScreen(CarContext c, String current)
	{
		super(c);
		this.current = current;
	}

	@Override
	public Template onGetTemplate()
	{
		ItemList.Builder l = new ItemList.Builder();
		for (String e : new String[] {"Offline", "Online", "Nominatim"})
			l.addItem(new Row.Builder().setTitle(e.equals(current) ? e + " ✓" : e).setOnClickListener(() -> {
				// The result reaches the screen that pushed this one for a result once finish()
				// pops it; the match against current is case-sensitive.
				setResult(e);
				finish();
			}).build());
		return new ListTemplate.Builder().setTitle(getCarContext().getString(R.string.car_switch_engine)).setHeaderAction(Action.BACK).setSingleList(l.build()).build();
	}
}
