/*
 * Root car screen with four browsable rows for search, favourites, data download and the pro
 * version; each row pushes its own screen onto the screen stack when tapped.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator_pro_car.R;

import java.util.function.Supplier;

public class MainScreen extends Screen
{
	public MainScreen(CarContext c)
	{
		super(c);
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		ItemList l = new ItemList.Builder()
				.addItem(row(R.string.car_search, () -> new SearchScreen(c)))
				.addItem(row(R.string.car_favourites, () -> new FavouriteScreen(c)))
				.addItem(row(R.string.car_data_download, () -> new DataDownloadScreen(c)))
				.addItem(row(R.string.car_pro_version, () -> new BuyProVersionMapsScreen(c))).build();
		return new ListTemplate.Builder().setTitle(c.getString(R.string.app_name)).setHeaderAction(Action.APP_ICON).setSingleList(l).build();
	}

	/**
	 * The Supplier defers construction to the click, so every tap pushes a new screen; a
	 * DataDownloadScreen, for instance, starts a fresh catalogue fetch each time it opens.
	 */
	private Row row(int title, Supplier<Screen> s)
	{
		return new Row.Builder().setTitle(getCarContext().getString(title)).setBrowsable(true).setOnClickListener(() -> getScreenManager().push(s.get())).build();
	}
}
