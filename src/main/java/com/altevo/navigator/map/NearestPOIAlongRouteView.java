/*
 * Linear layout, built only through inflation given its attribute-set constructor, whose close
 * button runs DispatchRunnable kind 26 with the view.
 */
package com.altevo.navigator.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.altevo.navigator_pro_car.R;
import unnamed.DispatchRunnable;

public class NearestPOIAlongRouteView extends LinearLayout
{
	public NearestPOIAlongRouteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Wired here because the child views exist only once inflation has finished.
		findViewById(R.id.poi_close).setOnClickListener(v -> new DispatchRunnable(this, 26).run());
	}
}
