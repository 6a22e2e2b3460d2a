/*
 * Shows the reset confirmation layout, and every press of its confirm button runs DispatchRunnable
 * kind 28 at once on the main thread.
 */
package com.altevo.navigator.preferences;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.altevo.navigator_pro_car.R;
import unnamed.DispatchRunnable;

public class ResetToDefaultActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_to_default);
		findViewById(R.id.reset_confirm).setOnClickListener(v -> new DispatchRunnable(this, 28).run());
	}
}
