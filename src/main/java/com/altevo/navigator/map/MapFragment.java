/*
 * Fragment showing the map layout; its nearest button and its view teardown forward to
 * DispatchRunnable kinds 19 and 15, which run synchronously on the UI thread.
 */
package com.altevo.navigator.map;

import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.altevo.navigator_pro_car.R;
import unnamed.DispatchRunnable;

public class MapFragment extends Fragment
{
	public MapFragment() {
		super(R.layout.fragment_map);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.findViewById(R.id.button_nearest).setOnClickListener(v -> new DispatchRunnable(this, 19).run());
	}

	@Override
	public void onDestroyView() {
		// Runs before super.onDestroyView, while requireView still returns the view, so map_view
		// can still be found.
		new DispatchRunnable(requireView().findViewById(R.id.map_view), 15).run();
		super.onDestroyView();
	}
}
