/*
 * Shows the devices of one type as views added straight to the window manager, placing each at a
 * position kept in shared preferences. onStart sends the queries, shows a progress dialog,
 * registers the receiver and arms a ten-second timeout. The receiver builds DoDevice objects from
 * the static arrays of ZwaveDataProcess, then dismisses the dialog and cancels the timeout; later
 * status notifications set the value of the matching device. onPause saves each device's x and y,
 * and onStop removes the views and empties mDoList, the list that the receiver and all these
 * lifecycle steps share.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.network.ZwaveDataProcess;
import com.solteria.utils.CommonUitls;
import com.solteria.utils.Constant;
import com.solteria.utils.DoDevice;

import java.util.ArrayList;
import java.util.List;

public class DoControllerActivity extends Activity {

	/**
	 * The message of Handler
	 */
	public static final int DISSMISS_DIALOG = 1;
	/**
	 * Sent with a ten-second delay from onStart and removed when the device list arrives, so it
	 * fires only when no reply comes in time.
	 */
	public static final int OUT_OF_TIME = 2;
	
	/**
	 * The constant of XML file;
	 */
	public final String DO_POSITION_FILE = "do_position_file";
	
	public static int STATUS_BAR_HEIGHT;

	
	/**
	 * Filled by the receiver, read by onPause to save positions, and emptied in onStop.
	 */
	private List<DoDevice> mDoList = new ArrayList<DoDevice>();

	
	/**
	 * To save the position of the Controllers
	 * 
	 */
	private SharedPreferences mPreferences;

	
	/**
	 * Stays null in demo mode, where the receiver still builds devices but adds no views.
	 */
	public WindowManager mWindowManager;

	
	/**
	 * query progress
	 */
	private ProgressDialog mProgressDialog;

	
	/**
	 * Vibrator
	 */
	public Vibrator mVibrator;

	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			System.out.println(DoControllerActivity.class.getName()
					+ "receiver broadCast  action is " + action + " add by sharp");

			if (action.equalsIgnoreCase("20484zwave")) {

				System.out.println("Get ACK_GET_DEVICE_BY_TYPE ....");

				// A repeated reply replaces the devices, and the views, of the last one.
				if (mWindowManager != null) {
					for (DoDevice mDoDevice : mDoList) {
						mWindowManager.removeViewImmediate(mDoDevice);
					}
				}
				mDoList.clear();

				// devicesNumByType gives the count and the three arrays are read in parallel at
				// the same index; each byte array becomes a String in the platform default
				// charset.
				for (int i = 0; i < ZwaveDataProcess.devicesNumByType; i++) {
					DoDevice mDoDevice = new DoDevice(DoControllerActivity.this,
							new String(ZwaveDataProcess.devicesIdByType[i]),
							new String(ZwaveDataProcess.devicesNameByType[i]),
							new String(ZwaveDataProcess.devicesValueByType[i]));
					mDoList.add(mDoDevice);

				}
				
				// The timeout is removed before the dismiss is queued, so a reply that arrives in
				// time shows no failure toast.
				updateHandler.removeMessages(OUT_OF_TIME);
				updateHandler.sendEmptyMessage(DISSMISS_DIALOG);

				System.out.println(DoControllerActivity.class.getName()
						+ "Construct doDevice Complete size is"
						+ mDoList.size() + " add by sharp");
				
				if (mWindowManager != null) {

					for (DoDevice mDoDevice : mDoList) {

						// The keys are the device id plus " X:" or " Y:", the same keys onPause
						// writes; a device never saved gets 0 for both.
						mDoDevice.params.x = mPreferences
								.getInt(mDoDevice.getDeviceId() + " X:", 0);
						mDoDevice.params.y = mPreferences
								.getInt(mDoDevice.getDeviceId() + " Y:", 0);
						mWindowManager.addView(mDoDevice, mDoDevice.params);
					}

				}

			} else if (action.equalsIgnoreCase("-12287zwave")) {
				System.out
						.println("Get ZwaveDataProcess.NOTIFY_DEVICE_STATUS ====>add by sharp");
				System.out.println(new String(
						ZwaveDataProcess.notifiedDeviceId)
						+ "   ===ZwaveDataProcess.notifiedDeviceId");
				String notifiedDeviceId = new String(
						ZwaveDataProcess.notifiedDeviceId);
				// Ids are compared case-insensitively, and every device whose id matches is
				// updated.
				for (DoDevice mDoDevice : mDoList) {
					if (mDoDevice.getDeviceId().equalsIgnoreCase(
							notifiedDeviceId)) {
						// Cancels that device's pending message with what 100 before its value is
						// set.
						mDoDevice.timeOutHandler.removeMessages(100);
						String value = new String(
								ZwaveDataProcess.notifiedDeviceValue);
						System.out.println(mDoDevice.getDeviceId() + "  Device");
						// A substring test: "on" gives on, and any value not containing "on" gives
						// off.
						if (value.contains("on")) {
							mDoDevice.setValue("on");
						} else {
							mDoDevice.setValue("off");
						}
					}
				}
			}

		}
	};

	/**
	 * Both cases dismiss the dialog and null the field, so whichever message comes second finds
	 * nothing to dismiss.
	 */
	public Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// when query completed
			case DISSMISS_DIALOG:

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				break;
			case OUT_OF_TIME:

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.alarmhistory_hint_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.do_controller_layout);

		// Demo mode skips the window manager, preferences, status bar height and vibrator, leaving
		// those fields null.
		if (!RegisterActivity.isdemo) {

			mWindowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			mPreferences = getSharedPreferences(DO_POSITION_FILE,
					Context.MODE_PRIVATE);

			STATUS_BAR_HEIGHT = new CommonUitls().getStatusBarHeight(this);

			mVibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);

			System.out
					.println("TcpSendData.sendGetDevicesByTypeEvt() ===== add by sharp");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with the increment in onStop; the broadcast lets receivers of that action react
		// to the new count.
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));

		TcpSendData.sendQueryDetectPointCmd();

		// Indeterminate and not cancelable, so it stays until the handler dismisses it.
		mProgressDialog = ProgressDialog.show(DoControllerActivity.this,
				getString(R.string.load_scenes), getString(R.string.note_message),
				true, false);

		IntentFilter intf = new IntentFilter();
		intf.addAction("20484zwave");
		intf.addAction("-12287zwave");

		// Registered before the by-type request goes out at the end, so the reply has a receiver
		// waiting.
		registerReceiver(mReceiver, intf);

		Message msg = updateHandler.obtainMessage();
		msg.what = OUT_OF_TIME;
		// 10 * 1000 = 10000 ms before the failure toast.
		updateHandler.sendMessageDelayed(msg, 10 * 1000);

		TcpSendData.sendGetDevicesByTypeEvt((byte) 9);

	}

	@Override
	protected void onPause() {
		if (!RegisterActivity.isdemo) {
			// Saves only when devices exist and preferences were set up; commit writes
			// synchronously before the activity pauses.
			if (mDoList.size() > 0 && mPreferences != null) {

				SharedPreferences.Editor mEditor = mPreferences.edit();
				for (DoDevice mDoDevice : mDoList) {
					mEditor.putInt(mDoDevice.getDeviceId() + " X:",
							mDoDevice.params.x);
					mEditor.putInt(mDoDevice.getDeviceId() + " Y:",
							mDoDevice.params.y);
				}
				mEditor.commit();
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (!RegisterActivity.isdemo) {
			unregisterReceiver(mReceiver);
		}

		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));

		if (!RegisterActivity.isdemo) {
			if (mDoList.size() > 0) {

				for (DoDevice mDoDevice : mDoList) {

					// The views belong to the window manager rather than this activity's layout,
					// so they are removed here and the list cleared for the next onStart.
					mWindowManager.removeViewImmediate(mDoDevice);
				}
				mDoList.clear();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showHint(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
