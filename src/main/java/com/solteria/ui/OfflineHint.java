/*
 * Activity that only shows the offlinehint layout.
 */
package com.solteria.ui;

import android.app.Activity;
import android.os.Bundle;

import com.solteria.R;

public class OfflineHint extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offlinehint);
	}
	
}
