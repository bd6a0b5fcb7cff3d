/*
 * Passes its context and view to SubContent and leaves bind empty, adding no behaviour.
 */
package com.solteria.ui;

import android.content.Context;
import android.view.View;

/**
 * 呼叫前转
 * 
 */
public class CallForwardSetting extends SubContent {

	public CallForwardSetting(Context context, View mView) {
		super(context, mView);
	}
	
	public void bind() {
		
	}

}
