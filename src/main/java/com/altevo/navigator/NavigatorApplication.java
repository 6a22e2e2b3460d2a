/*
 * Acts as the process-wide entry point. onCreate publishes the application as a static instance,
 * builds the billing helper and schedules background work. The other members read settings from
 * default shared preferences and locate storage under the app's files directory. Other classes
 * such as Discounts and PurchaseSKUs reach it through instance, so they rely on onCreate having
 * run.
 */
package com.altevo.navigator;

import android.app.Application;
import android.content.Context;
import androidx.preference.PreferenceManager;
import androidx.work.*;
import com.altevo.navigator.billing.BillingHelper;
import com.altevo.navigator.notifications.NewDataCheckWorkerRequest;
import com.altevo.navigator.notifications.PromoOfferWorker;
import com.altevo.navigator_pro_car.R;
import java.io.File;

public class NavigatorApplication extends Application implements Configuration.Provider
{
	public enum DemoMode { NONE, DEMO }

	public static class Storage
	{
		public final File baseDirectory;
		Storage(File dir) { baseDirectory = dir; }
		public File getDataDirectory() { return new File(baseDirectory, "data"); }
	}

	public static NavigatorApplication instance;
	public DemoMode demoMode = DemoMode.NONE;
	private BillingHelper billingHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so anything created below can already reach the application through it.
		instance = this;
		billingHelper = new BillingHelper(this);
		WorkManager wm = WorkManager.getInstance(this);
		// KEEP leaves an already scheduled periodic check untouched, so running onCreate at each
		// process start does not restart its schedule.
		wm.enqueueUniquePeriodicWork("NEW_DATA_CHECK", ExistingPeriodicWorkPolicy.KEEP, new NewDataCheckWorkerRequest(this).createRequest());
		// With KEEP, a new promo run is enqueued only when no work under this name is still
		// pending or running; the worker receives isInitial as true.
		wm.enqueueUniqueWork("PROMO_OFFER_INITIAL", ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(PromoOfferWorker.class)
				.setInputData(new Data.Builder().putBoolean("isInitial", true).build()).build());
	}

	@Override
	public Configuration getWorkManagerConfiguration() { return new Configuration.Builder().build(); }

	public BillingHelper getBillingHelper() { return billingHelper; }

	/**
	 * Returns a fresh wrapper on each call; getDataDirectory only names the files/data path and
	 * does not create it.
	 */
	public Storage getStorage() { return new Storage(getFilesDir()); }

	public boolean isWifiOnly() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cfg_wifi_only", false);
	}

	public static String serverUrl(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getString(c.getString(R.string.cfg_server_url), c.getString(R.string.server_url_default));
	}
}
