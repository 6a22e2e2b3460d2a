/*
 * Collects every descendant of a view group depth first, each child followed by its own
 * descendants, and leaves out the group itself. For example, A holding B, then C, gives A, B, C.
 */
package com.altevo.navigator.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class UIUtils
{
	public static List<View> getAllChildren(ViewGroup group)
	{
		List<View> all = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++)
		{
			View v = group.getChildAt(i);
			all.add(v);
			if (v instanceof ViewGroup) all.addAll(getAllChildren((ViewGroup) v));
		}
		return all;
	}
}
