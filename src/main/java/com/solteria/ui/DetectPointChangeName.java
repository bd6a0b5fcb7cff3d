/*
 * Passes its context and view to SubContent and gives bind an empty body, adding no behaviour of
 * its own.
 */
package com.solteria.ui;

import android.content.Context;
import android.view.View;

public class DetectPointChangeName extends SubContent {

	public DetectPointChangeName(Context context, View mView) {
		super(context, mView);
	}

	@Override
	public void bind() {
	}

	
	
}
