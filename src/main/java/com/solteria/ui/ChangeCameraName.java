/*
 * Screen whose bind only prints a fixed string to standard output and binds no views.
 */
package com.solteria.ui;

import android.content.Context;
import android.view.View;

public class ChangeCameraName extends SubContent {

	public ChangeCameraName(Context context, View mView) {
		super(context, mView);
		
	}

	@Override
	public void bind() {
		System.out.println("123456789");
		
	}

	

}
