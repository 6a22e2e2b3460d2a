/*
 * Puts a MapFragment into a container of the given activity, then runs DispatchRunnable kind 20
 * with the manager.
 */
package com.altevo.navigator.map;

import androidx.fragment.app.FragmentActivity;
import unnamed.DispatchRunnable;

public class MapFragmentsManager
{
	public FragmentActivity activity;

	public MapFragmentsManager(FragmentActivity activity) {
		this.activity = activity;
	}

	public void showMap(int containerId) {
		activity.getSupportFragmentManager().beginTransaction().replace(containerId, new MapFragment()).commit();
		// commit only schedules the transaction, so this runs before the new fragment has its
		// view.
		new DispatchRunnable(this, 20).run();
	}
}
