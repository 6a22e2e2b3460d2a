/*
 * Shows the find-where, latitude and longitude integers from its intent in one TextView, reading
 * each missing extra as 0. It sets RESULT_OK at creation, so the caller receives OK however the
 * screen is closed.
 */
package com.altevo.navigator.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.altevo.navigator_pro_car.R;

public class NearestActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		TextView text = new TextView(this);
		text.setText(getString(R.string.map_nearest_query, i.getIntExtra(getString(R.string.extra_find_where), 0),
				i.getIntExtra(getString(R.string.extra_lat), 0), i.getIntExtra(getString(R.string.extra_lon), 0)));
		setContentView(text);
		setResult(RESULT_OK);
	}
}
