/*
 * Version information page shown inside a host activity: it displays a stored phone number and
 * fixed version labels, and after a correct password it resets the stored settings to defaults. A
 * password check is sent over TCP, the "20506" broadcast reply is passed to PollHandler, and
 * PollHandler's 500 ms poll gives up after 20 rounds. The host activity must call registerReceiver
 * before unregisterReceiver, and mContext must be an EhomeUIActivity because the timeout path
 * finishes it.
 */
package com.solteria.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.adapter.EhomeDialog;
import com.solteria.service.AlarmService;
import com.solteria.service.NotifyService;
import com.solteria.service.RingService;
import com.solteria.service.TcpAcceptData;
import com.solteria.utils.FileUtils;

public class VersionInformation extends SubContent implements View.OnClickListener {

	private static final String TAG = "VersionInformation";
	private BroadcastReceiver broadcastReceiver;
	private TextView apVersion;
	private TextView fpgaVersion;
	private TextView phoneNumber;
	private Button retrieveButton;
	
	/**
	 * Field initializers run after the SubContent constructor, so mContext is already set when
	 * this dialog is built.
	 */
	private ProgressDialog progressDialog = new ProgressDialog(mContext);
	/**
	 * pollCount counts 500 ms rounds; reaching 20 (10 seconds) ends polling with a failure, and
	 * dataReceived set to true stops polling silently.
	 */
	private int pollCount = 0;
	private boolean dataReceived = false;
	public VersionInformation(Context context, View mView) {
		super(context, mView);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}

	@Override
	public void bind() {
		retrieveButton = (Button)mView.findViewById(R.id.iv_version_information_retrieve);
		retrieveButton.setOnClickListener(this);
		
		phoneNumber = (TextView) mView.findViewById(R.id.tv_version_phone_number);
		
		// Reads the saved phone number from the settings file; after a reset this view is cleared
		// by PollHandler.
		phoneNumber.setText(FileUtils.getIniKey("phonenum"));
		
		apVersion = (TextView)mView.findViewById(R.id.tv_version_ap_version);
		fpgaVersion = (TextView) mView.findViewById(R.id.tv_version_fpga_version);
		apVersion.setText("Ehome3.5_r2970");
		fpgaVersion.setText("Android2.2");
	}

	@Override
	public void onClick(View v) {
		final EditText passwordInput = new EditText(mContext);
		passwordInput.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		passwordInput.setHint(R.string.security_password); // 输入密码提示语
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());		
		
		final EhomeDialog dialog = new EhomeDialog(mContext, passwordInput);
		dialog.setTitle(R.string.version_title)
		      .setOnPositiveClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
									
				TcpSendData.sendCheckSecurityPasswordCmd(passwordInput.getText().toString());
				progressDialog.show();
				progressDialog.setContentView(new ProgressBar(mContext));
				// Both fields are reset before the first poll message so a previous attempt's
				// state does not end this one early.
				pollCount = 0;
				dataReceived = false;
				handler.sendEmptyMessage(9999);
				dialog.dimiss();
			}
		})
		.setOnNegativeButtonClickListener(
		new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dimiss();
			}
		}).show();
	}
	/**
	 * 关闭服务
	 */
	private void stopService() {

		// 停止服务
		mContext.stopService(new Intent(mContext, AlarmService.class));
		// Stops the alarm, notification, ring and TCP receive services by class, each by its own
		// intent.
		mContext.stopService(new Intent(mContext, NotifyService.class));
		mContext.stopService(new Intent(mContext, RingService.class));
		mContext.stopService(new Intent(mContext, TcpAcceptData.class));

	}

	@Override
	public void registerReceiver() {
		broadcastReceiver = new PasswordReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("20506");
		// Listens only for the password check reply; the same receiver instance must be passed to
		// unregisterReceiver.
		mContext.registerReceiver(broadcastReceiver, filter);
		super.registerReceiver();
	}

	@Override
	public void unregisterReceiver() {
		mContext.unregisterReceiver(broadcastReceiver);
		super.unregisterReceiver();
	}
	
	private Handler handler = new PollHandler();
	
	private class PollHandler extends Handler {		
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
			case 9999:
				if(!dataReceived){
					if(pollCount!=20){
						// Reschedules itself every 500 ms until data arrives or 20 rounds pass;
						// for example, with no reply the failure branch runs about 10 seconds
						// after the first message.
						handler.sendEmptyMessageDelayed(9999, 500);
						pollCount++;
					} else {
						Log.e(TAG, "get data fail");
						Toast.makeText(mContext, R.string.get_data,
								Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
						((EhomeUIActivity) mContext).finish();
					}
				}				
				break;
			case 20506:
				// Runs only after a correct password: stored settings are reset, the phone number
				// view is cleared, and dataReceived halts any further poll rounds.
				FileUtils.reset2default();
				phoneNumber.setText("");
				progressDialog.dismiss();
				dataReceived = true;
				new AlertDialog.Builder(mContext)
				.setMessage(R.string.reset_default_prompt)
				.setPositiveButton(R.string.reset_default_confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				break;
			}
			
			
			super.handleMessage(msg);
		}
	}
	
	private class PasswordReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("result", false);
			if(result) {
		    	Log.i(TAG, "intent extra res is true");
		    	handler.sendEmptyMessage(20506);
		    } else {
		    	Log.d(TAG, "intent extra res is false");
		    	// Forcing pollCount to 20 makes the next poll message take the failure branch at
		    	// once instead of waiting out the 10 seconds.
		    	pollCount = 20;
		    	handler.sendEmptyMessage(9999);
		    }
		}		
	}
}
