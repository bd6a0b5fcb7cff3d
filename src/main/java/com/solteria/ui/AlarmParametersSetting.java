/*
 * Shows a four-tile grid of alarm settings: a delay time, an alarm time, an alarm relieve time and
 * a call-out option. The alarm time and relieve time are edited in EhomeDialog and saved as ini
 * keys through FileUtils. The delay and call-out tiles send a query through TcpSendData and show a
 * spinner. SettingReceiver then closes the spinner and opens the follow-up dialog, which sends the
 * new value. When RegisterActivity.isdemo is set, the delay tile opens a local dialog that sends
 * nothing. The current security mode label is refreshed from TcpProcessAcceptedData whenever the
 * receiver gets a mode broadcast.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.adapter.ImgAdapter;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AlarmParametersSetting extends Activity implements
		OnClickListener, OnItemClickListener {
	private GridView mGridView;

	/**
	 * Icon order must match the text array built in onCreate and the case numbers in onItemClick.
	 * Reordering one without the others changes which action each tile runs.
	 */
	private int[] mItemImgIds = { R.drawable.call_ext,
			R.drawable.call_record, R.drawable.call_neighbor,R.drawable.outbound };

	private Button goback, gohome;
	private ProgressDialog progressDialog;
	/**
	 * Created once and then reused by showToast, so repeated calls update one toast instead of
	 * creating new ones.
	 */
	private Toast mToast;
	private RelativeLayout relativeLayout;
	
	private Button currentModel;
	
	private final static int clear_dialog = 0;
	private final static int show_dialog = 1;
	/**
	 * Static flag. It is set true in onResume and false only in onDestroy, so it stays true while
	 * the activity is paused or stopped.
	 */
	public static boolean isRunning=false;
	
	/**
	 * Both fields are reset at the start of each showSettingDelayTime call, before the points are
	 * scanned. defaultTimeDelay becomes the starting text of the delay dialog.
	 */
	private int defaultDpposition;
	private String defaultTimeDelay;

	/**
	 * Timeout for device queries. show_dialog arms a clear_dialog message 10 s later. clear_dialog
	 * closes the spinner and shows get_data. Each reply handler removes clear_dialog so a late
	 * timeout does not fire after the answer.
	 */
	private Handler mProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == clear_dialog) {
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.get_data,
						Toast.LENGTH_LONG).show();
			} else {
				// Any message other than clear_dialog schedules the timeout, and showProcessDialog
				// sends show_dialog for this. A later removeMessages(clear_dialog) cancels the
				// pending timeout.
				Message message = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(message, Constant.GETDATATIMEOUT);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_parameters_setting);
		// One dialog instance serves every query. showProcessDialog shows it, and the receiver
		// branches, the timeout or onStop dismiss it.
		this.progressDialog = new ProgressDialog(this);
		String[] mItemText = { getString(R.string.alarm_delay),
				getString(R.string.alarm_time),
				getString(R.string.alarm_relieve),
				getString(R.string.alarm_outbound)};
		mGridView = (GridView) findViewById(R.id.param);
		mGridView.setAdapter(new ImgAdapter(this, mItemImgIds, mItemText));
		mGridView.setOnItemClickListener(this);

		currentModel = (Button) findViewById(R.id.home_outsecurity);
		gohome = (Button) findViewById(R.id.ap_setting_gohome);
		gohome.setOnClickListener(this);
		goback = (Button) findViewById(R.id.ap_goback);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlarmParametersSetting.this.finish();
			}
		});
		relativeLayout = (RelativeLayout) findViewById(R.id.alarm_param);
	}

	@Override
	public void onClick(View arg0) {
		startActivity(new Intent(AlarmParametersSetting.this, EhomeActivity.class));
		finish();
	}

	/**
	 * The grid position follows the order of mItemImgIds and mItemText.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:

			if(RegisterActivity.isdemo){
				showDemoSettingDelayTime();
				break;
			}
			// The spinner and timeout start before the query goes out. The 20489 branch of
			// SettingReceiver closes the spinner and either opens showSettingDelayTime or warns
			// when DPNumber is 0.
			showProcessDialog();
			TcpSendData.sendQueryDetectPointCmd();
			break;

		case 1:
			final EditText alarmTime = new EditText(AlarmParametersSetting.this);
			alarmTime.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Prefilled from the ini store. The value is written back only after checkFormat
			// passes, and no numeric range is checked, so any text of 1 to 3 digits, such as 999,
			// is saved.
			alarmTime.setText((FileUtils.getIniKey("alarm_time")));
			final EhomeDialog setTimeDialog = new EhomeDialog(AlarmParametersSetting.this,
					alarmTime);
			setTimeDialog
					.setTitle(R.string.set_alarm_time)
					.setOnPositiveClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (checkFormat(alarmTime.getText()
									.toString())) {

								FileUtils.setIniKey("alarm_time",
										alarmTime.getText() + "");
								setTimeDialog.dimiss();

							} else {
								Toast.makeText(getApplicationContext(),
										R.string.security_fail, Toast.LENGTH_SHORT)
										.show();
							}
						}
					})
					.setOnNegativeButtonClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setTimeDialog.dimiss();
								}
							}).show();

			break;
		case 2:

			final EditText alarmRelieveTime = new EditText(
					AlarmParametersSetting.this);
			alarmRelieveTime.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			alarmRelieveTime
					.setText((FileUtils.getIniKey("alarm_relieve_time")));

			final EhomeDialog relieveTimeDialog = new EhomeDialog(AlarmParametersSetting.this,
					alarmRelieveTime);
			relieveTimeDialog
					.setTitle(R.string.set_alarm_relieve_time)
					.setOnPositiveClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (checkFormat(alarmRelieveTime.getText()
											.toString())) {
										// A range check added on top of checkFormat: the relieve
										// time must lie between 0 and 10. For example, 7 is saved,
										// while 15 passes the format check but gets security_fail.
										// Parsing cannot overflow because checkFormat allows at
										// most three digits.
										if (Integer.parseInt(alarmRelieveTime
												.getText().toString()) >= 0
												&& Integer
														.parseInt(alarmRelieveTime
																.getText()
																.toString()) <= 10) {

											FileUtils.setIniKey(
													"alarm_relieve_time",
													alarmRelieveTime.getText()
															+ "");
											relieveTimeDialog.dimiss();
										} else {
											Toast.makeText(
													getApplicationContext(),
													R.string.security_fail, Toast.LENGTH_SHORT)
													.show();
										}

									} else {
										Toast.makeText(getApplicationContext(),
												R.string.security_fail, Toast.LENGTH_SHORT)
												.show();
									}
								}
							})
					.setOnNegativeButtonClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									relieveTimeDialog.dimiss();
								}
							}).show();

			break;
		case 3:
			// The call-out query goes out with the same first argument (byte)0x01 that the set
			// command uses in the 28678 branch. That branch closes the spinner and opens the
			// toggle dialog.
			showProcessDialog();
			TcpSendData.sendQueryCallOutOptionsCmd((byte)0x01);
			break;
		}

	}

	/**
	 * The whole string must be one to three ASCII digits. For example, 12 and 007 match, while
	 * empty text, 1234 and -5 do not.
	 */
	String digitPattern = "\\d{1,3}";

	private boolean checkFormat(String name) {
		return Pattern.matches(digitPattern, name);
	}

	
	/**
	 * Demo version of showSettingDelayTime. The field starts at 30 and is validated with the same
	 * checkRange, but a valid value only closes the dialog; nothing is sent or stored.
	 */
	private void showDemoSettingDelayTime() {
		ArrayList<String> dpnameArrays = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			dpnameArrays.add("detect point "+i);
		}
		
		final EditText timeDelay = new EditText(AlarmParametersSetting.this);
		timeDelay.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setInputDigitalOnly(timeDelay);
		setMaxInputLength(timeDelay, 3);
		timeDelay.setText("30");

		final EhomeDialog setTimeDialog = new EhomeDialog(this, timeDelay);
		setTimeDialog
				.setTitle(R.string.set_time_delay)
				.setOnPositiveClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Digits-only input capped at 3 characters keeps the value at most
								// 999, so checkRange can parse it. Anything above 255 gets
								// out_of_range.
								int flag = checkRange(timeDelay.getText().toString(), 0,
										255);
								if (flag == 0) {
									Toast.makeText(AlarmParametersSetting.this,
											AlarmParametersSetting.this.getResources()
											.getString(R.string.out_of_range), Toast.LENGTH_SHORT).show();
								} else if (flag == 1) {
									
									setTimeDialog.dimiss();
								
								} else {
									Toast.makeText(getApplicationContext(),
											R.string.security_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setOnNegativeButtonClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								setTimeDialog.dimiss();
							}
						}).show();
		
	}
	
	/**
	 * Builds the delay dialog from the point data most recently held in TcpProcessAcceptedData.
	 * Each of the DPNumber names is converted from its UTF-8 bytes and stored length. If
	 * DPDelayTime is positive it becomes the starting text; otherwise the field starts at 0.
	 */
	private void showSettingDelayTime() {
		ArrayList<String> dpnameArrays = new ArrayList<String>();
		defaultTimeDelay = "0";
		defaultDpposition = 0;
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			if (TcpProcessAcceptedData.DPDelayTime > 0) {
				defaultTimeDelay = String
						.valueOf(TcpProcessAcceptedData.DPDelayTime);
				defaultDpposition = i;
			}
			dpnameArrays.add(DataConversion.UTF8ByteToString(
					TcpProcessAcceptedData.DPName[i],
					TcpProcessAcceptedData.DPNameLength[i]));
		}

		final EditText timeDelay = new EditText(AlarmParametersSetting.this);
		timeDelay.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		timeDelay.setText(defaultTimeDelay);
		setMaxInputLength(timeDelay, 3);
		setInputDigitalOnly(timeDelay);

		final EhomeDialog setTimeDialog = new EhomeDialog(this, timeDelay);
		setTimeDialog
				.setTitle(R.string.set_time_delay)
				.setOnPositiveClickListener(
						new OnClickListener() {

							// A field of the listener object, overwritten on every valid click
							// just before it is sent.
							short dpdelaytime = 0;

							@Override
							public void onClick(View v) {

								String timeString = timeDelay.getText().toString();
								// Worked example with the range 0 to 255: 120 gives flag 1 and is
								// sent, 300 gives flag 0 and out_of_range, and empty text gives -1
								// and security_fail.
								int flag = checkRange(timeString, 0,
										255);
								if (flag == 0) {
									Toast.makeText(AlarmParametersSetting.this, AlarmParametersSetting.this.getResources()
											.getString(R.string.out_of_range), Toast.LENGTH_SHORT).show();
								} else if (flag == 1) {
									
									 // Any value from 0 to 255 fits in a short, so parseShort
									 // cannot fail once checkRange has returned 1.
									 dpdelaytime = Short.parseShort(timeDelay
											 .getText().toString(), 10);
									

									Log.v("dpdelaytime", String.valueOf(dpdelaytime)+"");

									// The input dialog closes before the spinner opens. The 20490
									// branch of SettingReceiver later closes the spinner and shows
									// setting_update_delay.
									setTimeDialog.dimiss();
									showProcessDialog();
									// The second argument is the constant (byte) 0. The mode is
									// whatever currentSecurityMode holds at click time.
									TcpSendData.sendSetDPDelayTimeCmd(
											TcpProcessAcceptedData.currentSecurityMode,
											(byte) 0, dpdelaytime);
								} else {
									Toast.makeText(getApplicationContext(),
											R.string.security_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setOnNegativeButtonClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								setTimeDialog.dimiss();
							}
						}).show();
		
	}

	/**
	 * The content view is set after show() because ProgressDialog builds its own layout when first
	 * shown, which would replace an earlier one. The show_dialog message then arms the 10 s timeout.
	 */
	private void showProcessDialog() {
		this.progressDialog.show();
		progressDialog.setContentView(new ProgressBar(this));
		mProgressHandler.sendEmptyMessage(show_dialog);
	}

	/**
	 * Only the 20505 branch of SettingReceiver calls this.
	 */
	private void showToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}

	@Override
	protected void onStart() {
		// Paired with the increment in onStop, so each visible period of this screen lowers
		// Constant.NOTIFYSTATUS by one. A notification show action broadcast goes out after each
		// change.
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));
		super.onStart();

	}

	@Override
	protected void onStop() {
		if (this.progressDialog != null)
			this.progressDialog.dismiss();
		// The spinner is dismissed first so it does not stay up after the screen stops. This class
		// is then recorded in Constant.ACTIVITYCLASS before the counter goes back up.
		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
		super.onStop();
	}

	SettingReceiver myReceiver = new SettingReceiver();

	@Override
	protected void onPause() {
		// Must stay paired with registerReceiver in onResume: unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// SettingReceiver's branches read every action listed here, except SIP has Register, which
		// it receives and ignores.
		IntentFilter filter = new IntentFilter();
		filter.addAction("20489");
		filter.addAction("20490");
		filter.addAction("20505");
		filter.addAction("20501");
		filter.addAction("-28670");
		filter.addAction("28678");
		filter.addAction("tecom.broadcast.finishsetting");
		filter.addAction("-28671");
		filter.addAction("SIP has Register");
		registerReceiver(myReceiver, filter);

		// The mode query is sent only outside demo mode. setCurrentMode runs from the 20501 and
		// -28670 branches of SettingReceiver.
		if(!RegisterActivity.isdemo)
		TcpSendData.sendQueryCurrentSecurityModeCmd();
		FileUtils.setBackground(relativeLayout);
		AlarmParametersSetting.isRunning = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		// A query still waiting when the screen closes shows no failure toast over the next one.
		mProgressHandler.removeMessages(clear_dialog);
		Log.i("clo","SettingActivity destroyed");
		super.onDestroy();
	}

	/**
	 * Runs on the main thread, so it can change views and open dialogs directly. The 20489, 20490
	 * and 28678 branches dismiss the spinner and remove clear_dialog so the timeout toast does not
	 * follow the answer.
	 */
	private class SettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("20489")) {
				if (progressDialog != null)
					progressDialog.dismiss();
				mProgressHandler.removeMessages(clear_dialog);
				if(TcpProcessAcceptedData.DPNumber==0){
					Toast.makeText(getApplicationContext(), R.string.setting_warn_nodp,
							Toast.LENGTH_SHORT).show();
				}else{
					showSettingDelayTime();
				}
			} else if (action
					.equalsIgnoreCase("20490")) {
				if (progressDialog != null)
					progressDialog.dismiss();
				mProgressHandler.removeMessages(clear_dialog);
				Toast.makeText(getApplicationContext(),
						R.string.setting_update_delay, Toast.LENGTH_SHORT).show();
			} else if (action.equals("20505")) {
				// A missing result extra counts as false and changes nothing, so the spinner stays
				// up.
				boolean success = intent.getBooleanExtra("result", false);
				if (success) {
					progressDialog.dismiss();
					showToast(R.string.setting_update_pwd);
				}
			}else if(action.equals("20501")){
				setCurrentMode();
			} else if (action.equals("tecom.broadcast.finishsetting")) {
				Log.i("clo","closing SettingActivity");
				AlarmParametersSetting.this.finish();
			} else if (action.equals("-28671")) {
				// Finishes the screen when the security mode is not 0 and some point has setting
				// status 2 or 3 in that mode while its alarm status is not 1. The break stops at
				// the first such point.
				if (TcpProcessAcceptedData.currentSecurityMode != 0)
					for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
						byte dpinitstate = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
						byte dpalarmstate = TcpProcessAcceptedData.DPAlarmStatus[i];
						if ((dpinitstate == 2 || dpinitstate == 3)
								&& (dpalarmstate != 1)) {
							AlarmParametersSetting.this.finish();
							break;
						}
					}
			}
			else if("SIP has Register".equals(action)){
				// ignored here
			}else if (action.equals("28678")) {
				if (progressDialog != null)
					progressDialog.dismiss();
				mProgressHandler.removeMessages(clear_dialog);
				
				final TextView tv = new TextView(AlarmParametersSetting.this);
				tv.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The text reflects the cached call_out_option: 1 shows alarm_outer_on, and any
				// other value shows alarm_outer_off.
				if(TcpProcessAcceptedData.call_out_option==1)tv.setText(AlarmParametersSetting.this.getString(R.string.alarm_outer_on));
				else tv.setText(AlarmParametersSetting.this.getString(R.string.alarm_outer_off));			
				tv.setTextColor(Color.WHITE);
				final EhomeDialog dialog = new EhomeDialog(AlarmParametersSetting.this, tv);

				dialog.setTitle(R.string.alarm_outbound)
						.setOnPositiveClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
						          // The positive button sends the opposite option: a cached 1
						          // sends 0x02, and anything else sends 0x01. No spinner is shown,
						          // and the cached value is not changed here.
						          if(TcpProcessAcceptedData.call_out_option==1){
						        	  TcpSendData.sendSetCallOutOptionsCmd((byte)0x01, (byte)0x02);
									dialog.dimiss();
						          }else{
						        	  TcpSendData.sendSetCallOutOptionsCmd((byte)0x01, (byte)0x01);
									dialog.dimiss();
						          }
							}
						})
						.setOnNegativeButtonClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dimiss();
							}
						}).show();
			} else if (action.equals("-28670")) {
				// Same check as the -28671 branch but without the mode-0 guard. finish() does not
				// return from this method, so setCurrentMode below still runs.
				for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
					byte dpinitstate = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
					byte dpalarmstate = TcpProcessAcceptedData.DPAlarmStatus[i];
					if ((dpinitstate == 2 || dpinitstate == 3)
							&& (dpalarmstate != 1)) {
						AlarmParametersSetting.this.finish();
						break;
					}
				}
								
				setCurrentMode();
			}
		}
	}

	private void setCurrentMode() {
		// Modes 0 to 5 each map to a label. Any other value leaves the button text as it was.
		switch (TcpProcessAcceptedData.currentSecurityMode) {
		case 0:
			currentModel.setText(R.string.close_model_start);
			break;
		case 1:
			currentModel.setText(R.string.reception_model_start);
			break;
		case 2:
			currentModel.setText(R.string.repast_model_start);
			break;
		case 3:
			currentModel.setText(R.string.entertainment_model_start);
			break;
		case 4:
			currentModel.setText(R.string.sleep_model_start);
			break;
		case 5:
			currentModel.setText(R.string.outside_model_start);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home intent is started and the key is still passed to the default handler.
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			System.out
					.println("------------------------home home home--------------------------------------");
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			AlarmParametersSetting.this.startActivity(i);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onAttachedToWindow() {
		// Keyguard window type. On platform versions that allow it, this is what lets onKeyDown
		// receive KEYCODE_HOME.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow(); 
	}
	
	private void setInputDigitalOnly(EditText edit){
		// A DigitsKeyListener with no arguments accepts only 0 to 9, with no sign or decimal
		// point, so the delay fields cannot hold a minus sign.
		edit.setKeyListener(new DigitsKeyListener());
	}
	
	private void setMaxInputLength(EditText edit,int length){
		// Replaces every existing filter on the field with this single length limit.
		InputFilter[] filters = {new LengthFilter(length)};
		edit.setFilters(filters);
	
	}
	
	/***
	 * 
	 * @param text
	 * @return 
	 *-1:the text is empty or not digital
	 *0 the text is out of from and to
	 1: it's ok
	 */
	private int checkRange(String text,int from,int to){
		// Empty or non-digit text returns -1 before any parsing, so Integer.valueOf only ever sees
		// digit strings. With the range 0 to 255, 255 gives 1, 256 gives 0 and 2a gives -1.
		if(TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)){
			return -1;
		}else{
			if(Integer.valueOf(text)<=to &&  Integer.valueOf(text)>=from){
				return 1;
			}else{
				return 0;
			}
			
		}
	}
	
}
