/*
 * Base activity for the billing screens; its static helper shows the toolbar when active and
 * otherwise hides it with GONE, so it takes no space.
 */
package com.altevo.navigator;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MpfcActivity extends AppCompatActivity
{
	public static void setupToolbar(View toolbar, View scrollView, boolean active, View constraintLayout, Resources res)
	{
		toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
	}
}
