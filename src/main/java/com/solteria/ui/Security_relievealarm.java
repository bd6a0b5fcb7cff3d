/*
 * Shows a screen from the relievealarm layout with a back button and an OK button; back closes the
 * screen, while the OK listener does nothing.
 */
package com.solteria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solteria.R;

public class Security_relievealarm extends Activity{
	Button relieve_back,relieve_ok;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relievealarm);
		this.setTitle(R.string.relievealarm_title);
		relieve_back = (Button) findViewById(R.id.relievealarm_back);
		relieve_ok = (Button) findViewById(R.id.relievealarm_ok);
		relieve_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Security_relievealarm.this.finish();
			}
		});
		relieve_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     // The back key goes through onBackPressed(), which only defers to the default behaviour
	     // and so finishes the activity; every other key returns false.
	     if (keyCode==KeyEvent.KEYCODE_BACK) {
	    	 onBackPressed();
	    	 return true;
	     }
	     else
	         return false;
	} 
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
