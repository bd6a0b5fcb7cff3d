/*
 * A demo screen with four bulb buttons that switch locally between two drawables, each state kept
 * in its own boolean and toggled on click. The constructor hides the host's bottom bar and
 * stretches the content container to full height, so the host must be an Activity whose layout
 * holds sub_bottom_bar and ll_sub_content, the latter inside a RelativeLayout. bind finds the
 * buttons and sets this object as their click listener; showDialog renames a TextView through an
 * EhomeDialog.
 */
package com.solteria.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.adapter.EhomeDialog;

public class IntelligentControlDemo extends SubContent implements OnLongClickListener, OnClickListener {

	private Button do1;
	private Button do2;
	private Button do3;
	private Button do4;
	private boolean dostatus1;
	private boolean dostatus2;
	private boolean dostatus3;
	private boolean dostatus4;
	private LayoutInflater factory;
	private TextView ttv1;
	private TextView ttv2;
	private TextView ttv3;
	private TextView ttv4;
	private byte doid;
	private static final byte high = 0x01;
	private static final byte low = 0x02;
	private static final int clear_dialog =0;
	private static final int display_dialog =1;
		public IntelligentControlDemo(Context context, View mView) {
		super(context, mView);
		
		// mContext is cast to Activity, so this class can only be built with an Activity context.
		LinearLayout bottomBar = (LinearLayout) ((Activity)mContext).findViewById(R.id.sub_bottom_bar);
		bottomBar.setVisibility(View.GONE);
		LinearLayout container = (LinearLayout) ((Activity)mContext).findViewById(R.id.ll_sub_content);
		// The cast is to RelativeLayout.LayoutParams, so it holds only while the container's
		// parent is a RelativeLayout.
		LayoutParams relateParams = (LayoutParams) container.getLayoutParams();
		relateParams.height = LayoutParams.MATCH_PARENT;
		container.setLayoutParams(relateParams);
	}

	@Override
	public void bind() {
		do1 =(Button) mView.findViewById(R.id.btn_demo_out1);
		do1.setOnClickListener(this);
		do2 =(Button) mView.findViewById(R.id.btn_demo_out2);
		do2.setOnClickListener(this);
		do3 =(Button) mView.findViewById(R.id.btn_demo_out3);
		do3.setOnClickListener(this);
		do4 =(Button)mView.findViewById(R.id.btn_demo_out4);
		do4.setOnClickListener(this);
		factory = LayoutInflater.from(mContext);
	}

	@Override
	public boolean onLongClick(View v) {
		
		// The view is cast to TextView, which a Button is; returning false leaves the event
		// unconsumed.
		showDialog((TextView)v);

		return false;
	}

	/**
	 * The text field starts with the current name; OK copies the edited text back and closes, and
	 * the other button only closes.
	 */
	private void showDialog( final TextView ttv) {
		View namechange = factory.inflate(R.layout.change_do_name, null);
		final EditText edittext = (EditText) namechange.findViewById(R.id.detect_out_name);
		edittext.setText(ttv.getText());
		final EhomeDialog dialog = new EhomeDialog(mContext, namechange);
		dialog.setTitle(R.string.networkcamera_name_title).setOnPositiveClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ttv.setText(edittext.getText());
						dialog.dimiss();
						Log.v("change do name",doid+"");
					}
				}).setOnNegativeButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dimiss();
					}
				}).show();
	}



	@Override
	public void onClick(View v) {
	
		// Passes the new state, then flips the flag: with dostatus1 false, setBackground(true)
		// shows bulb11 and dostatus1 becomes true.
		if (v == do1) {
			setBackground(!dostatus1, v);
			dostatus1 = !dostatus1;
		} else if (v == do2) {
			setBackground(!dostatus2, v);
			dostatus2 = !dostatus2;
		} else if (v == do3) {
			setBackground(!dostatus3, v);
			dostatus3 = !dostatus3;
		} else if (v == do4) {
			setBackground(!dostatus4, v);
			dostatus4 = !dostatus4;
		}

	}

	private void setBackground(boolean on, View v) {
		// false shows bulb22 and true shows bulb11.
		if (!on) {
			v.setBackgroundResource(R.drawable.bulb22);
		} else {
			v.setBackgroundResource(R.drawable.bulb11);
		}
	}
}
