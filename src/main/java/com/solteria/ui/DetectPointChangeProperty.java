/*
 * Hands its context and view to SubContent and leaves bind empty, so it only carries what
 * SubContent provides.
 */
package com.solteria.ui;

import android.content.Context;
import android.view.View;

public class DetectPointChangeProperty extends SubContent {

	public DetectPointChangeProperty(Context context, View mView) {
		super(context, mView);
	}

	@Override
	public void bind() {
	}
}
