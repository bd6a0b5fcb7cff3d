/*
 * Extends SubContent with an empty bind and adds no views, listeners or state of its own.
 */
package com.solteria.ui;

import android.content.Context;
import android.view.View;

public class NetworkCameraNameModify extends SubContent {

	public NetworkCameraNameModify(Context context, View view) {
		super(context, view);
	}

	@Override
	public void bind() {

	}

}
