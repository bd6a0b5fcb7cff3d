package com.solteria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The header view for each call log entry.
 */
class CallHolder {
	/** The icon indicating the call type. */
	ImageView icon;
	/** The text label for a call, for example, "Home" or "Mobile". */
	TextView label;
	/** The number of the contact. */
	TextView number;

	/** The line 1 number of the contact. */
	TextView line1;
	/** The date of the call, in String form. */
	TextView date;
	
}
