/*
 * Car screen listing favourites parsed from one preference string; each valid entry becomes a row
 * that opens a RoutePreviewScreen with the entry's name and coordinates.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;
import androidx.preference.PreferenceManager;

import com.altevo.navigator_pro_car.R;

public class FavouriteScreen extends Screen
{
	public FavouriteScreen(CarContext c)
	{
		super(c);
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		ItemList.Builder l = new ItemList.Builder();
		// stored as "name|lat|lon;name|lat|lon"
		for (String f : PreferenceManager.getDefaultSharedPreferences(c).getString("cfg_favourites", "").split(";"))
		{
			String[] p = f.split("\\|");
			// An empty preference splits into one empty string, which is skipped here and gives an
			// empty list; fields after the third are ignored.
			if (p.length < 3)
				continue;
			String where = p[1] + ", " + p[2];
			// For "Home|48.1|11.5", the row shows the title Home and the text "48.1, 11.5", and
			// the preview receives "Home\n48.1, 11.5".
			l.addItem(new Row.Builder().setTitle(p[0]).addText(where).setOnClickListener(() -> getScreenManager().push(new RoutePreviewScreen(c, p[0] + "\n" + where))).build());
		}
		return new ListTemplate.Builder().setTitle(c.getString(R.string.car_favourites)).setHeaderAction(Action.BACK).setSingleList(l.build()).build();
	}
}
