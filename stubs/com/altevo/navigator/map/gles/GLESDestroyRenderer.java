// Stand-in for the GL renderer teardown (releases the map's OpenGL renderer); it only logs.
package com.altevo.navigator.map.gles;

import android.app.Activity;

public class GLESDestroyRenderer
{
	public GLESDestroyRenderer(Activity activity, Object renderer) {
		android.util.Log.i("GLES", "renderer released");
	}
}
