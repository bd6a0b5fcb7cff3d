/*
 * Base for page content inside a host activity: it holds the context and root view, requires
 * subclasses to bind them, and offers empty lifecycle and receiver hooks to override.
 */
package com.solteria.ui;

import android.content.Context;
import android.view.View;

public  abstract class SubContent {
	public Context mContext;
	public View mView;

	public SubContent(Context context, View view) {
		mContext = context;
		mView = view;
	}
	
	public void unregisterReceiver(){};
	
	public void registerReceiver(){};
	
	public  abstract void bind();
	
	/** 释放对象 */
	public void onDestroy(){
		
	}
	
	public void onAttachedToWindow(){};

}
