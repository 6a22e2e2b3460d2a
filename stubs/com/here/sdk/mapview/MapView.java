// Stand-in for the HERE SDK's map view: a blank view in a solid map colour.
package com.here.sdk.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View
{
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	// DispatchRunnable kind 22: here just a redraw
	public static void b(MapView v) {
		v.invalidate();
	}
}
