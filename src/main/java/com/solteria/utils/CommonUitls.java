/*
 * Computes the status bar height for any activity, from the window's visible frame or else from
 * the platform dimension.
 */
package com.solteria.utils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Screen helpers shared by the activities.
 */
public class CommonUitls {

	/** Height in pixels of the status bar above the activity's window. */
	public int getStatusBarHeight(Activity activity) {
		// A top of 0, for example before the window has a visible frame, falls through to the
		// platform's status_bar_height dimension, and to 0 when that resource is absent.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
