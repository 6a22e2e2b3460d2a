/*
 * Car screen for choosing map regions to download. The constructor fetches the server catalogue on
 * a worker thread, and onGetTemplate shows a loading template until that finishes, then one
 * toggleable row per region. Both this screen and DownloaderData post DispatchRunnable kind 9 with
 * this screen to the main thread after background changes.
 */
package com.altevo.navigator.auto;

import android.os.Handler;
import android.os.Looper;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.*;

import com.altevo.navigator.mapmanager.DownloaderData;
import com.altevo.navigator.mapmanager.region.RegionAction;
import com.altevo.navigator.utils.Format;
import com.altevo.navigator_pro_car.R;

import java.io.IOException;
import java.util.*;

import unnamed.DispatchRunnable;
import unnamed.ScreenActionClickListener;

public class DataDownloadScreen extends Screen
{
	/**
	 * Replaced wholesale by the worker thread; volatile makes the new list reference visible to
	 * the main thread.
	 */
	public volatile List<RegionAction> regionActions = new ArrayList<>();
	public List<Object> additionalActions = new ArrayList<>();
	public boolean downloadStarted;
	private volatile boolean loaded;

	public DataDownloadScreen(CarContext c)
	{
		super(c);
		new Thread(() -> {
			try
			{
				regionActions = DownloaderData.catalogue(c);
			}
			catch (IOException e)
			{
				NavigatorSession.log.warning(e.toString());
			}
			// Set even after an IOException, so a failed fetch ends the loading state with an
			// empty list instead of loading forever.
			loaded = true;
			new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 9));
		}).start();
	}

	public void refresh()
	{
		invalidate();
	}

	@Override
	public Template onGetTemplate()
	{
		CarContext c = getCarContext();
		ListTemplate.Builder t = new ListTemplate.Builder().setTitle(c.getString(downloadStarted ? R.string.car_download_started : R.string.car_data_download)).setHeaderAction(Action.BACK)
				.setActionStrip(new ActionStrip.Builder().addAction(new Action.Builder().setTitle(c.getString(R.string.car_download)).setOnClickListener(new ScreenActionClickListener(this, 0)).build()).build());
		// The car library rejects a list template that is both loading and given a list, so this
		// branch returns before any list is built.
		if (!loaded)
			return t.setLoading(true).build();
		ItemList.Builder l = new ItemList.Builder();
		// With localVersion 1200 and serverVersion 1200, the row shows the up-to-date note; a
		// missing local file gives -1 and no note. Tapping a row flips selected, and invalidate()
		// rebuilds the template with or without the tick.
		for (RegionAction a : regionActions)
			l.addItem(new Row.Builder().setTitle((a.selected ? "✓ " : "") + a.regionName)
					.addText(Format.formatSize(false, a.size) + (a.localVersion >= a.serverVersion ? " · " + c.getString(R.string.car_up_to_date) : ""))
					.setOnClickListener(() -> {
						a.selected = !a.selected;
						invalidate();
					}).build());
		return t.setSingleList(l.build()).build();
	}
}
