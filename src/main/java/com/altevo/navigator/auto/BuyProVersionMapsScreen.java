/*
 * Car screen listing the subscription products known to the application's billing helper: one row
 * per item, titled with its sku and showing its price, under a back header.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator_pro_car.R;
import com.altevo.utils.billing.purchases.PurchasableItem;

public class BuyProVersionMapsScreen extends Screen
{
	public BuyProVersionMapsScreen(CarContext c)
	{
		super(c);
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		ItemList.Builder l = new ItemList.Builder();
		// Items of any other type are skipped, and the rows get no click listener, so the list
		// only informs.
		for (PurchasableItem i : NavigatorApplication.instance.getBillingHelper().getPurchasableItems())
			if (i.type == PurchasableItem.Type.SUBSCRIPTION)
				l.addItem(new Row.Builder().setTitle(i.sku).addText(i.price).build());
		return new ListTemplate.Builder().setTitle(c.getString(R.string.car_pro_version)).setHeaderAction(Action.BACK).setSingleList(l.build()).build();
	}
}
