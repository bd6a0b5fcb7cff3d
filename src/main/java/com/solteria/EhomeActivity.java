/*
 * Runs the app's home screen. It shows five tiles that open the Z-Wave, monitor, security,
 * controller and community screens, along with the stored device number and the current security
 * mode, and a confirmed Back press ends the whole process. Results come in as broadcasts whose
 * actions are numeric strings. HomeReceiver either updates views directly or posts a message to
 * HomeHandler, which sets the mode label, rebuilds the static ODP, IDP and SMP lists, or opens
 * SettingActivity. Outside demo mode, settings need a password: validPassword sends it and arms a
 * timeout message, and only a positive reply that arrives while that timeout is still pending
 * leads on.
 */
package com.solteria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.service.AlarmService;
import com.solteria.service.BeepService;
import com.solteria.service.ControlService;
import com.solteria.service.NotifyService;
import com.solteria.service.RingService;
import com.solteria.service.TcpAcceptData;
import com.solteria.ui.DoControllerActivity;
import com.solteria.ui.CommunityPage;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.IntelligentControlDemo;
import com.solteria.ui.Monitor;
import com.solteria.ui.NewZwaveControl;
import com.solteria.ui.NewZwaveControlDemo;
import com.solteria.ui.Security;
import com.solteria.ui.SettingActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.ui.ZwaveControl;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;
import com.solteria.widget.ItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class EhomeActivity extends Activity implements OnClickListener {

	private static final String TAG = "EhomeActivity";

	private RelativeLayout relativeLayout;

	private BroadcastReceiver broadcastReceiver;

	private TextView call_out_notice;
	private TextView device_num_notice;
	
	public static int home_outsecurity_model = 0;
	/**
	 * Phone numbers from the last non-empty ODP, IDP and SMP reports. Each getter swaps in a new
	 * list rather than clearing the old one, so a caller still holding the old reference keeps the
	 * old contents.
	 */
	public static ArrayList<String> ODPList = new ArrayList<String>();
	public static ArrayList<String> IDPList = new ArrayList<String>();
	public static ArrayList<String> SMPList = new ArrayList<String>();
	/**
	 * Number-to-type and number-to-name maps fed by the three getters. Nothing here clears them,
	 * so numbers that drop out of a later report stay in, and a number reported twice keeps the
	 * last value written.
	 */
	public static HashMap<String, Byte> deviceType = new HashMap<String, Byte>();
	public static HashMap<String, String> numberNames = new HashMap<String, String>();

	private ItemView mZwave;
	private ItemView mMonitor;
	private ItemView mSecurity;
	private ItemView mSettings;
	private ItemView mMessage;
	private ItemView mPhoneCall;
	private Toast toast;
	private ProgressDialog progressDialog;
	private Handler handler;
	private Button currentModel;
	
	NotificationManager m_NotificationManager;
	/**
	 * Stays 0 until onCreate reads the display width; setupViews must run after that, because it
	 * picks the tile text size from this value.
	 */
	private int screenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		m_NotificationManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home3);

		// One reused Toast, so repeated showToast calls replace its text instead of creating a new
		// toast each time.
		toast = Toast.makeText(EhomeActivity.this, "", Toast.LENGTH_SHORT);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		System.out.println("====================================:"+dm.widthPixels+" * "+dm.heightPixels);
		screenWidth = dm.widthPixels;
		setupViews();
		// Created after setupViews, which is fine because the views only use the handler when
		// clicked.
		handler = new HomeHandler();
		progressDialog = new ProgressDialog(EhomeActivity.this);
		// Registered last because the receiver's branches post to handler and use views, so both
		// must already exist.
		registerReceiver();
	}

	/**
	 * Reached through the long-press listener set in setupViews, while plain taps use each tile's
	 * own listener. Most cases only pick the target for intent, which is started at the end. The
	 * settings case instead ends in a password dialog or, in demo mode, posts 20496 so HomeHandler
	 * opens SettingActivity with no password.
	 */
	@Override
	public void onClick(View view) {
		// Placeholder target, replaced by setClass in each matched case.
		Intent intent = new Intent(this,EhomeActivity.class);
		switch (view.getId()) {
		case R.id.z_wave_device:
			if(RegisterActivity.isdemo){
				intent.putExtra("layoutId", R.layout.intelligent_control_demo);
				intent.putExtra("className", IntelligentControlDemo.class.getName());
			}else{
				intent.putExtra("layoutId", R.layout.zwave_control);
				intent.putExtra("className", ZwaveControl.class.getName());
			}
			// Both Z-Wave variants open EhomeUIActivity; only the layoutId and className extras
			// differ.
			intent.setClass(this, EhomeUIActivity.class);
			break;
		case R.id.monitor:
			intent.setClass(this, Monitor.class);
			break;
		case R.id.security:
			intent.setClass(this, Security.class);
			break;
		case R.id.settings:
			if (RegisterActivity.isdemo) {
				handler.sendEmptyMessage(20496);
				return;
			}
			final EditText et = new EditText(this);
			et.setHint(R.string.security_password);
			et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			et.setLayoutParams(layoutParams);
			final EhomeDialog dialog = new EhomeDialog(this, et);

			dialog.setTitle(R.string.input_password)
					.setOnPositiveClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// validPassword only sends the check, so the dialog closes at once and
							// the outcome arrives later as the 20506 broadcast.
							validPassword(et.getText().toString());
							dialog.dimiss();
						}
					}).setOnNegativeButtonClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dimiss();
						}
					}).show();
			// Returns early because intent was never given a target on this path.
			return;
		default:
			break;
		}
		
		startActivity(intent);
		
	}

	private void setupViews() {

		call_out_notice = (TextView) findViewById(R.id.call_out_notice);
		device_num_notice = (TextView) findViewById(R.id.device_num_notice);

		call_out_notice.setText(getString(R.string.external_disable));
		// The number is shown only when a non-zero length is stored; new String decodes egw_num
		// with the platform default charset.
		if(TcpProcessAcceptedData.egw_num_length!=0){
			device_num_notice.setText(DataConversion.str2phoneNum(new String(TcpProcessAcceptedData.egw_num)));
		}

		mZwave = (ItemView) findViewById(R.id.z_wave_device);
		mMonitor = (ItemView) findViewById(R.id.monitor);
		mSecurity = (ItemView) findViewById(R.id.security);
		mSettings = (ItemView) findViewById(R.id.settings);
		mMessage = (ItemView) findViewById(R.id.message);

		mZwave.setText(R.string.zwave);
		mZwave.setImage(R.drawable.main_icon_zware);
		mZwave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// RegisterActivity.isdemo is read at click time, so a change in demo state takes
				// effect on the next tap.
				if (RegisterActivity.isdemo) {					
					startActivity(new Intent(EhomeActivity.this,NewZwaveControlDemo.class));					
				} else {
					startActivity(new Intent(EhomeActivity.this,NewZwaveControl.class));					
				}
			}
		});

		mMonitor.setText(R.string.monitor);
		mMonitor.setImage(R.drawable.main_icon_security);
		mMonitor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EhomeActivity.this, Monitor.class));				
			}
		});

		mSecurity.setText(R.string.security);
		mSecurity.setImage(R.drawable.main_icon_alert);
		mSecurity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EhomeActivity.this, Security.class));
			}
		});

		mSettings.setText(R.string.do_controller);
		mSettings.setImage(R.drawable.main_icon_setting);
		mSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EhomeActivity.this, DoControllerActivity.class));
			}
		});

		mMessage.setText(R.string.community_message);
		mMessage.setImage(R.drawable.main_icon_message);
		mMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EhomeActivity.this, EhomeUIActivity.class);
				intent.putExtra("layoutId", R.layout.communitypage);
				intent.putExtra("className", CommunityPage.class.getName());
				startActivity(intent);
			}
		});

		// A long press on a tile hands the tile to onClick, which holds the home screen's other
		// routes (the settings password and the Z-Wave web page).
		OnLongClickListener longClick = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				EhomeActivity.this.onClick(v);
				return true;
			}
		};
		mZwave.setOnLongClickListener(longClick);
		mMonitor.setOnLongClickListener(longClick);
		mSecurity.setOnLongClickListener(longClick);
		mSettings.setOnLongClickListener(longClick);
		// Text size by exact screen width: 1024 keeps the ItemView default, 800 and 480 use 14,
		// 792 uses 18, and any other width, such as 720, uses 16.
		switch (screenWidth) {
		
		case 1024:
			break;
		case 800:
			setSize(14);
			break;
		case 480:
			setSize(14);
			break;
		case 792:
			setSize(18);
			break;
		default:
			setSize(16);
			break;
		}
		
		// setCurrentMode updates currentModel together with call_out_notice.
		currentModel = (Button)findViewById(R.id.home_outsecurity);
		
		// onStart applies the stored background to this root layout each time the screen starts.
		relativeLayout = (RelativeLayout)findViewById(R.id.rl_home);
	}

	
	/**
	 * Applies one size to all five tiles, the message tile included.
	 */
	private void setSize(float textSize){
		mZwave.setTextSize(textSize);
		mMonitor.setTextSize(textSize);
		mSecurity.setTextSize(textSize);
		mSettings.setTextSize(textSize);
		mMessage.setTextSize(textSize);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: true is returned whether the user confirms or cancels, so the
		// default Back handling never finishes this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)  ) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.monitor_opendoor_dialog_notice);
			builder.setMessage(R.string.ehome_quit);
			builder.setPositiveButton(R.string.hk_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Constant.NOTIFYSTATUS--;
							// Clears the notifications posted under these ids before the process
							// ends.
							m_NotificationManager.cancel(0);
							m_NotificationManager.cancel(98765);
							m_NotificationManager.cancel(R.layout.change_camera_name);
							m_NotificationManager.cancel(R.drawable.activate_bg);
							m_NotificationManager.cancel(R.drawable.activate_on);
							m_NotificationManager.cancel(R.drawable.launcher_72);
							// A demo session clears the isdemo key and sets register to 0, so
							// onStart's check that register equals "1" no longer passes.
							if (RegisterActivity.isdemo) {
								FileUtils.setIniKey("isdemo", "");
								FileUtils.setIniKey("register", "0");
							}
							// Services are stopped first, because killProcess ends the process at
							// once and no further lifecycle callbacks run.
							stopService();
				    		android.os.Process.killProcess(android.os.Process.myPid());		
    				   }
					});
			builder.setNeutralButton(R.string.hk_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();

		return true;
	} 
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	protected void onDestroy() {
		// Destroy intent receiver.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Starts four background services; stopService stops these and also ControlService, which
	 * EhomeApplication starts, and BeepService.
	 */
	private void initService() {

		startService(new Intent(EhomeActivity.this, NotifyService.class));
		startService(new Intent(EhomeActivity.this, RingService.class));

		startService(new Intent(EhomeActivity.this, TcpAcceptData.class));
		startService(new Intent(EhomeActivity.this, AlarmService.class));
	}

	private void stopService() {
		stopService(new Intent(EhomeActivity.this, ControlService.class));

		stopService(new Intent(EhomeActivity.this, TcpAcceptData.class));
		stopService(new Intent(EhomeActivity.this, NotifyService.class));
		stopService(new Intent(EhomeActivity.this, RingService.class));
		stopService(new Intent(EhomeActivity.this, AlarmService.class));
		stopService(new Intent(EhomeActivity.this, BeepService.class));
	}

	/**
	 * Registered in onCreate and removed only in onDestroy, so broadcasts are handled even while
	 * the screen is stopped. Actions are matched as exact strings, so "-28670" must arrive with
	 * its sign.
	 */
	private void registerReceiver() {
		broadcastReceiver = new HomeReceiver();
		IntentFilter filter = new IntentFilter("20496");
		filter.addAction("20501");
		filter.addAction("20503");
		filter.addAction("20506");
		filter.addAction("-28670");
		filter.addAction("28677");
		filter.addAction("-20478");
		filter.addAction("tcp.accept.data.started");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onStart() {
		
		// NOTIFYSTATUS goes down here and back up in onStop, and each change is followed by the
		// "notification show action" broadcast.
		Constant.NOTIFYSTATUS--;
		this.sendBroadcast(new Intent("notification show action"));
		if (!RegisterActivity.isdemo) {
			// Outside demo mode, an install whose register key is not "1" (compared
			// case-insensitively) is sent to RegisterActivity and this screen finishes.
			if (!FileUtils.getIniKey("register").equalsIgnoreCase("1")) {
				startActivity(new Intent(this,RegisterActivity.class));
				finish();
			}else{
				Log.i("clo", "query current mode");
				// A registered install re-queries the device every time the screen starts. The
				// same set of requests, minus the scene request, goes out again when the TCP
				// service reports it has started.
				TcpSendData.sendCheckSocketRegisterCmd();
				TcpSendData.sendQueryCurrentSecurityModeCmd();	
				TcpSendData.sendSynchronizeDeviceCmd();
				TcpSendData.sendQueryDialPlanCmd();
				TcpSendData.sendQueryBodNumCmd();
				TcpSendData.sendGetSceneInfoEvt();
			}		
		}	
		FileUtils.setBackground(relativeLayout);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Records this class in Constant.ACTIVITYCLASS before the count goes up.
		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		this.sendBroadcast(new Intent("notification show action"));
		super.onStop();
	}

	/**
	 * The answer comes back as the 20506 broadcast; the GETDATAFAIL timeout armed in
	 * showProcessDialog decides whether that answer is still acted on.
	 */
	private void validPassword(String pwd) {
		showProcessDialog();
		TcpSendData.sendCheckSecurityPasswordCmd(pwd);
	}

	private void showProcessDialog() {
		Message msg;
		// The GETDATAFAIL message, posted with a 10 s delay, acts as the timeout. If it fires first,
		// a failure toast is shown and the dialog is closed.
		if (Message.obtain(handler, Constant.GETDATAFAIL) != null) {
			msg = Message.obtain(handler, Constant.GETDATAFAIL);
		} else {
			msg = new Message();
			msg.what = Constant.GETDATAFAIL;
		}
		// time out after 10 seconds
		handler.sendMessageDelayed(msg, Constant.GETDATATIMEOUT);
		progressDialog.show();
		// Set after show, which replaces the ProgressDialog's own message layout with a bare
		// spinner.
		progressDialog.setContentView(new ProgressBar(EhomeActivity.this));
	}

	private void showToast(int resId) {
		toast.setText(resId);
		toast.show();
	}

	private void dismissProcessDialog() {
		progressDialog.dismiss();
		handler.removeMessages(10000);
	}

	@SuppressLint("HandlerLeak")
	private class HomeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GETDATAFAIL:
				Log.e(TAG, "get data fail");
				showToast(R.string.get_data);
				dismissProcessDialog();
				break;
			// Reached after a positive password reply, or directly from onClick in demo mode.
			// Removing the timeout first keeps a late GETDATAFAIL from showing a failure toast
			// after the settings screen opens.
			case 20496:
				handler.removeMessages(Constant.GETDATAFAIL);
				progressDialog.dismiss();
				startActivity(new Intent(EhomeActivity.this,
						SettingActivity.class));
				break;
			case 20501:
				setCurrentMode();
				break;

			// IDP is read before SMP, so for a number present in both, deviceType and numberNames
			// end up with the SMP values.
			case 20503:
				getIDP();
				getODP();
				getSMP();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Rebuilds ODPList from the parallel arrays in TcpProcessAcceptedData, decoding each number
	 * and name with its stored length. A count of 0 leaves the previous list in place instead of
	 * emptying it. ODP entries get a name but no device type.
	 */
	public static void getODP() {
		if (TcpProcessAcceptedData.ODPNum != 0) {
			ODPList = new ArrayList<String>();
			for (int i = 0; i < TcpProcessAcceptedData.ODPNum; i++) {
				String number = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.ODPNumber[i],
						TcpProcessAcceptedData.ODPNumberLength[i]);
				String name = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.ODPName[i],
						TcpProcessAcceptedData.ODPNameLength[i]);
				ODPList.add(number);
				numberNames.put(number, name);
			}
		}
	}

	public static void getIDP() {
		// Works like getODP, but also records each number's type from IDPType[i].
		if (TcpProcessAcceptedData.IDPNum != 0) {
			IDPList = new ArrayList<String>();
			for (int i = 0; i < TcpProcessAcceptedData.IDPNum; i++) {
				String number = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.IDPNumber[i],
						TcpProcessAcceptedData.IDPNumberLength[i]);
				String name = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.IDPName[i],
						TcpProcessAcceptedData.IDPNameLength[i]);
				
				byte type = TcpProcessAcceptedData.IDPType[i];
				deviceType.put(number, type);
				
				Log.i(TAG, number +" deviceType is "+type);
				IDPList.add(number);
				numberNames.put(number, name);
			}
		}
	}

	public static void getSMP() {
		if (TcpProcessAcceptedData.SMPNum != 0) {
			SMPList = new ArrayList<String>();
			for (int i = 0; i < TcpProcessAcceptedData.SMPNum; i++) {
				String number = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.SMPNumber[i],
						TcpProcessAcceptedData.SMPNumberLength[i]);
				String name = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.SMPName[i],
						TcpProcessAcceptedData.SMPNameLength[i]);

				// SMP types follow the IDP types in the same array
				byte type = TcpProcessAcceptedData.IDPType[TcpProcessAcceptedData.IDPNum+i];
				// With IDPNum 2 and SMPNum 3, SMP entries 0 to 2 read IDPType[2], [3] and [4].
				deviceType.put(number, type);
				Log.i(TAG, number +" deviceType is "+type);
				SMPList.add(number);
				numberNames.put(number, name);
			}
		}
	}

	/**
	 * Runs on the main thread, so branches that touch views do so directly. 20501, 20503 and 20506
	 * act only when the boolean "result" extra is true; it defaults to false when absent.
	 */
	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean res = intent.getBooleanExtra("result", false);
			Log.i(TAG, "onReceive intent action is " + intent.getAction());
			String action = intent.getAction();
			if ("com.solteria.ui.tcpservicequit".equals(action)) {
				// service quit: nothing to do
			} else if ("20501".equals(action)) {
				if (res)
					handler.sendEmptyMessage(20501);
			} else if ("20503".equals(action)) {
				if (res)
					handler.sendEmptyMessage(20503);
			} else if ("20506".equals(action)) {
				// Only while this screen waits on its own check (its GETDATAFAIL timeout is pending):
				// the settings and version screens send the same check.
				if (res && handler.hasMessages(Constant.GETDATAFAIL))
					handler.sendEmptyMessage(20496);
			} else if ("tcp.accept.data.started".equals(action)) {				
				TcpSendData.sendCheckSocketRegisterCmd();
				TcpSendData.sendQueryCurrentSecurityModeCmd();	
				TcpSendData.sendSynchronizeDeviceCmd();
				TcpSendData.sendQueryDialPlanCmd();
				TcpSendData.sendQueryBodNumCmd();
			} else if (action.equals("-28670")) {
				setCurrentMode();
			}else if(action.equals("-20478") || action.equals("28677")){
				if(TcpProcessAcceptedData.egw_num_length!=0){
					device_num_notice.setText(DataConversion.str2phoneNum(new String(TcpProcessAcceptedData.egw_num)));
				}
			}
		}
	}

	/**
	 * Maps currentSecurityMode 0 to 5 onto the mode button text. Only mode 3 sets the
	 * external-enable notice, and a value outside 0 to 5 leaves both views unchanged.
	 */
	public void setCurrentMode(){
		switch (TcpProcessAcceptedData.currentSecurityMode) {
		case 0:
			currentModel.setText(R.string.close_model_start);
			call_out_notice.setText(getString(R.string.external_disable));
			break;
		case 1:
			currentModel.setText(R.string.temp_model_start);
			call_out_notice.setText(getString(R.string.external_disable));
			break;
		case 2:
			currentModel.setText(R.string.at_home_model_start);
			call_out_notice.setText(getString(R.string.external_disable));
			break;
		case 3:
			currentModel.setText(R.string.outgoing_model_start);
			call_out_notice.setText(getString(R.string.external_enable));
			break;
		case 4:
			currentModel.setText(R.string.sleep_model_start);
			call_out_notice.setText(getString(R.string.external_disable));
			break;
		case 5:
			currentModel.setText(R.string.outside_model_start);
			call_out_notice.setText(getString(R.string.external_disable));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Tries the first gallery component, then the second; getActivityInfo throws
	 * NameNotFoundException when a component is not installed. If neither is found, c still holds
	 * the second ComponentName and is returned, so the result is never null.
	 */
	private ComponentName getComponent(){
		ComponentName c = null;
		try {
			c = new ComponentName("com.cooliris.media","com.cooliris.media.Gallery");
			this.getPackageManager().getActivityInfo(c, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// fall back to the stock gallery
			try {
				c = new ComponentName("com.android.gallery", "com.android.camera.GalleryPicker");
				this.getPackageManager().getActivityInfo(c, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		Log.i(TAG,"getPackageName="+c.getPackageName());
		Log.i(TAG,"getClassName="+c.getClassName());
		
		return c;
	}
}
