/*
 * Shows a preference screen built from the slideshow_preference XML resource, using
 * PreferenceActivity to display and store the values.
 */
package com.solteria;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SlideSetting extends PreferenceActivity {

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	             addPreferencesFromResource(R.xml.slideshow_preference);    
	    }
}
