/*
 * Lets the user choose a ring file for each of seven ring slots, stored under the keys ring0 to
 * ring6 through FileUtils. bind lists the file names in /sdcard/ring, or a fixed list in demo
 * mode. Each slot button opens an EhomeDialog with a single-choice list, preselecting the entry
 * that matches the slot's stored path. Outside demo mode, tapping an item broadcasts
 * "ring.service.action" with ringType 1 and the name. OK, Cancel and Back each broadcast ringType
 * 3, and OK also saves the full path. The static ringName and checked carry the current choice
 * from setRing into the dialog callbacks.
 */
package com.solteria.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.utils.FileUtils;

import java.io.File;

public class RingSetting extends SubContent implements View.OnClickListener {
	public static final String RING0 = "ring0";
	public static final String RING1 = "ring1";
	public static final String RING2 = "ring2";
	public static final String RING3 = "ring3";
	public static final String RING4 = "ring4";
	public static final String RING5 = "ring5";
	public static final String RING6 = "ring6";
	/**
	 * ringName and checked are static, so every instance shares them. ringName holds a bare file
	 * name, and checked holds a list index as a string, or null when there is no match.
	 */
	private static String ringName = null;
	private static String checked = null;
	private String[] mRingList;
	private Button mOutDoorRing, mOutDoorRing1, mOutDoorRing2, mOutDoorRing3,
			mOutDoorRing4, mOutDoorRing5, mOutDoorRing0, mDefaultRing;

	public RingSetting(Context context, View v) {
		super(context, v);
	}

	@Override
	public void bind() {
		mOutDoorRing = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring);
		mOutDoorRing1 = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring1);
		mOutDoorRing2 = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring2);
		mOutDoorRing0 = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring0);
		mOutDoorRing3 = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring3);
		mOutDoorRing4 = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring4);
		mOutDoorRing5 = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_door_ring5);
		mDefaultRing = (Button) mView
				.findViewById(R.id.ibtn_ring_setting_default_ring);

		mOutDoorRing.setOnClickListener(this);
		mOutDoorRing1.setOnClickListener(this);
		mOutDoorRing2.setOnClickListener(this);
		mOutDoorRing0.setOnClickListener(this);
		mOutDoorRing3.setOnClickListener(this);
		mOutDoorRing4.setOnClickListener(this);
		mOutDoorRing5.setOnClickListener(this);
		mDefaultRing.setOnClickListener(this);

		// Only the file names are kept. The /sdcard/ring prefix is added back when a choice is
		// saved.
		final String path = "/sdcard/ring";
		mRingList = FileUtils.getRingList(path);
		if(RegisterActivity.isdemo){
			mRingList = new String[]{"ring1.mp3", "ring2.mp3","ring3.mp3","ring4.mp3"};
		}
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	public void onClick(View v) {
		// With no ring files, every button but the one that restores defaults stops here.
		if ((mRingList == null || mRingList.length == 0)
				&& v.getId() != R.id.ibtn_ring_setting_default_ring) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.no_ring),
					Toast.LENGTH_SHORT).show();

			return;
		}
		// Button ids are shifted from the keys: door_ring0 maps to ring0, door_ring to ring1, and
		// door_ringN to ring(N+1).
		switch (v.getId()) {
		case R.id.ibtn_ring_setting_door_ring0:
			setRing(RING0);
			break;
		case R.id.ibtn_ring_setting_door_ring:
			setRing(RING1);
			break;
		case R.id.ibtn_ring_setting_door_ring1:
			setRing(RING2);
			break;
		case R.id.ibtn_ring_setting_door_ring2:
			setRing(RING3);
			break;
		case R.id.ibtn_ring_setting_door_ring3:
			setRing(RING4);
			break;
		case R.id.ibtn_ring_setting_door_ring4:
			setRing(RING5);
			break;
		case R.id.ibtn_ring_setting_door_ring5:
			setRing(RING6);
			break;
		case R.id.ibtn_ring_setting_default_ring:
			// Restoring defaults writes an empty string to all seven keys, even when no ring files
			// exist.
			FileUtils.setIniKey(RING0, "");
			FileUtils.setIniKey(RING1, "");
			FileUtils.setIniKey(RING2, "");
			FileUtils.setIniKey(RING3, "");
			FileUtils.setIniKey(RING4, "");
			FileUtils.setIniKey(RING5, "");
			FileUtils.setIniKey(RING6, "");
			showToast(mContext.getString(R.string.toast_ring_success));
			break;
		default:
			break;
		}
	}

	/**
	 * A stored "/sdcard/ring/ring2.mp3" splits to a last part of "ring2.mp3", which in the demo
	 * list is index 1, so checked becomes "1". A stored "" splits to [""], leaving ringName empty.
	 */
	private void setRing(final String ringType) {
		ringName = FileUtils.getIniKey(ringType);
		if (!"".equalsIgnoreCase(ringType)) {
			String parts[] = ringName.trim().split("/");
			int size = parts.length;
			// keep only the file name so that saving without a new choice rebuilds the same path
			ringName = parts[size - 1];
			checked = getRingIndex(mRingList, parts[size - 1]);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ListView listView = new ListView(mContext);
		listView.setLayoutParams(layoutParams);
		listView.setItemsCanFocus(false);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setCacheColorHint(Color.TRANSPARENT);

		listView.setAdapter(new ArrayAdapter(mContext,
				android.R.layout.simple_list_item_single_choice, mRingList));
		if (checked != null) {
			// When checked is null, nothing is preselected.
			listView.setItemChecked(Integer.parseInt(checked), true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In demo mode a tap only moves the check mark. ringName keeps the stored name.
				if(!RegisterActivity.isdemo){
					ringName = mRingList[position];
					Intent mIntent = new Intent("ring.service.action");
					// Only the bare file name is sent, not the full path.
					mIntent.putExtra("ringPath", ringName);
					mIntent.putExtra("ringType", 1);
					mContext.sendBroadcast(mIntent);
				}
			}
		});
		// 实例化自己的对话框
		final EhomeDialog dialog = new EhomeDialog(mContext, listView);
		dialog.setOnKeyListener(new BackListener());

		dialog.setTitle(R.string.ring_setting_choice)
				.setOnPositiveClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if(!RegisterActivity.isdemo){
							Intent mIntent = new Intent("ring.service.action");
							mIntent.putExtra("ringType", 3);
							mContext.sendBroadcast(mIntent);
							// With no new tap, ringName is still the stored file name, so the same
							// path is saved again. For example, "ring3.mp3" is saved as
							// "/sdcard/ring/ring3.mp3". An empty name skips the save.
							if (!"".equals(ringName)) {
								FileUtils.setIniKey(ringType,
										"/sdcard/ring" + File.separator + ringName);
							}	
						}
						
						dialog.dimiss();
					}
				}).setOnNegativeButtonClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if(!RegisterActivity.isdemo){
							Intent mIntent = new Intent("ring.service.action");
							mIntent.putExtra("ringType", 3);
							mContext.sendBroadcast(mIntent);
						}
						dialog.dimiss();
					}
				}).show();

	}

	/**
	 * Linear search that returns the index of the first exact, case-sensitive match as a string,
	 * such as "2". It returns null when the name is absent or the list is empty.
	 */
	private String getRingIndex(String[] list, String data) {
		String ringIndex = null;
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(data)) {
				ringIndex = i + "";
				break;
			}
		}
		return ringIndex;
	}

	/**
	 * Sends the same ringType 3 broadcast that the dialog sends on close.
	 */
	@Override
	public void unregisterReceiver() {
		if(!RegisterActivity.isdemo){
			Intent mIntent = new Intent("ring.service.action");
			mIntent.putExtra("ringType", 3);
			mContext.sendBroadcast(mIntent);
		}
	}

	/**
	 * Back sends the ringType 3 broadcast (outside demo mode), dismisses the dialog and consumes
	 * the key. Other keys return false and keep the dialog's default handling.
	 */
	class BackListener implements DialogInterface.OnKeyListener {

		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean ret = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(!RegisterActivity.isdemo){
					Intent mIntent = new Intent("ring.service.action");
					mIntent.putExtra("ringType", 3);
					mContext.sendBroadcast(mIntent);
				}
				dialog.dismiss();
				ret = true;
			}
			return ret;
			
		}
	}

}
