/*
 * Hosts the settings menu: a three-item grid that opens basic settings, a password-guarded
 * security settings screen, or a version information page. A password check is sent over TCP and
 * its reply comes back as a broadcast; SettingReceiver passes it to mProgressHandler, which opens
 * SecuritySetting or reports failure. The receiver is registered in onResume and unregistered in
 * onPause, so replies are handled only while the screen is in the foreground. showProcessDialog
 * starts a 10-second timeout that every success or failure path must cancel by removing the
 * clear_dialog message.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class SettingActivity extends Activity {
	private static final String TAG = "SettingActivity";
	private Button mIVGohome;
	private Button currentModel;
	private GridView mGridView;
	/**
	 * Parallel to mItemTexts in onCreate: index i of both arrays forms grid item i, so their order
	 * must match the switch positions in the item click handler.
	 */
	private int[] mItemImgIds = { R.drawable.bas_setting,
			R.drawable.sec_setting, R.drawable.img1185 };
	private Toast mToast;
	private ProgressDialog progressDialog; // 配置界面的加载圈
	private RelativeLayout relativeLayout;// 背景图
	private static final int clear_dialog = 0; // 清除圆圈加载框条件为0
	private static final int show_dialog = 1;
	/**
	 * Set by showSettingDelayTime to the last detect point index reached while a positive delay
	 * exists.
	 */
	private int defaultDpposition;// 布防器件位置
	private String defaultTimeDelay;
	private Toast toast;
	/**
	 * Static flag set in onResume and cleared in onDestroy, so it stays true while the activity is
	 * paused or stopped.
	 */
	public static boolean isRunning = false;

	/**
	 * 圆圈加载框消息切换
	 */
	private Handler mProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success path, sent by the demo branch or by a positive "20496" or "20506" broadcast:
			// pending failure and timeout messages are removed first so the dialog is not
			// dismissed again later with a failure toast.
			if (msg.what == 20496) {
				mProgressHandler.removeMessages(9999);
				mProgressHandler.removeMessages(clear_dialog);
				progressDialog.dismiss();
				startActivity(new Intent(SettingActivity.this,
						SecuritySetting.class));
			} else if (msg.what == 9999) {
				Log.e(TAG, "get data fail");
				showToast(R.string.get_data);
				dismissProcessDialog();
			} else if (msg.what == clear_dialog) { // 加载框消失
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.get_data,
						Toast.LENGTH_LONG).show();
			} else { // 显示加载框，10秒后自动消失
				msg = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(msg, 10000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("clo", "SettingActivity created");
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.setting);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Created once here and reused by every showProcessDialog call, which replaces its content
		// with a bare ProgressBar.
		progressDialog = new ProgressDialog(
				SettingActivity.this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		String[] mItemTexts = new String[] { this.getString(R.string.setting_0),
				this.getString(R.string.setting_1),
				this.getString(R.string.setting_item4) };

		relativeLayout = (RelativeLayout) findViewById(R.id.rl_setting);
		mGridView = (GridView) findViewById(R.id.gv_setting);
		currentModel = (Button) findViewById(R.id.home_outsecurity);
		mIVGohome = (Button) findViewById(R.id.ibtn_setting_gohome);
		mIVGohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
						EhomeActivity.class));
				finish();
			}
		});
		mGridView.setAdapter(new ImgAdapter(this, mItemImgIds, mItemTexts));

		/** 设置菜单点击事件 */
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position" + position);
				// Built for SettingActivity but retargeted with setClass before use; only position
				// 2 uses it.
				Intent mIntent = new Intent(SettingActivity.this,
						SettingActivity.class);

				switch (position) {
				/** 基本设置 */
				case 0:
					startActivity(new Intent(SettingActivity.this,
							BasicSetting.class));
					break;

				/** 安防设置 */
				case 1:
					// In demo mode no password is asked and the success message is posted
					// directly, opening SecuritySetting without any server round trip.
					if (!RegisterActivity.isdemo) {
						final EditText passwordInput = new EditText(SettingActivity.this);
						passwordInput.setHint(R.string.security_password); // 输入密码提示语
						passwordInput.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
						passwordInput.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						final EhomeDialog dialog = new EhomeDialog(
								SettingActivity.this, passwordInput);
						dialog.setTitle(R.string.input_password) // 输入密码
								.setOnPositiveClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Sends the check and shows the spinner; the answer
												// arrives later as a "20506" broadcast handled in
												// SettingReceiver.
												validPassword(passwordInput.getText()
														.toString());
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
					} else {
						mProgressHandler
								.sendEmptyMessage(20496);
					}
					break;

				case 2:
					mIntent.setClass(SettingActivity.this, EhomeUIActivity.class);
					// The target activity receives both the layout to inflate and the fully
					// qualified VersionInformation class name as extras.
					mIntent.putExtra("layoutId", R.layout.version_information);
					mIntent.putExtra("className",
							VersionInformation.class.getName());
					startActivity(mIntent);
					break;

				}
			}
		});

	}

	/**
	 * 显示延时时间界面
	 */
	private void showSettingDelayTime() {
		ArrayList<String> dpnameArrays = new ArrayList<String>();
		defaultTimeDelay = "0";
		defaultDpposition = 0;
		// DPDelayTime is one shared value, not indexed per point, so when it is positive every
		// pass overwrites the defaults and defaultDpposition ends at the last index; for example
		// DPNumber 3 and DPDelayTime 15 give "15" and position 2, and DPNumber 0 leaves "0" and
		// position 0.
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			if (TcpProcessAcceptedData.DPDelayTime > 0) {
				defaultTimeDelay = String
						.valueOf(TcpProcessAcceptedData.DPDelayTime);
				defaultDpposition = i;
			}
			// Each name is decoded from the raw byte array using its stored length, so DPName and
			// DPNameLength must hold at least DPNumber entries.
			dpnameArrays.add(DataConversion.UTF8ByteToString(
					TcpProcessAcceptedData.DPName[i],
					TcpProcessAcceptedData.DPNameLength[i]));
		}
		final EditText timeDelay = new EditText(SettingActivity.this);
		timeDelay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		timeDelay.setText(defaultTimeDelay);
		final EhomeDialog setTimeDialog = new EhomeDialog(
				SettingActivity.this, timeDelay);
		setTimeDialog
				.setTitle(R.string.set_time_delay)
				.setOnPositiveClickListener(new View.OnClickListener() {
					short dpdelaytime = 0;

					@Override
					public void onClick(View v) {
						Log.v("timeDelay.getText()", timeDelay.getText()
								.toString());
						// Short.parseShort throws NumberFormatException on empty, non-numeric or
						// out-of-range text such as 40000, which exceeds 32767.
						dpdelaytime = Short.parseShort(timeDelay.getText()
								.toString(), 10);
						Log.v("dpdelaytime", String.valueOf(dpdelaytime));
						setTimeDialog.dimiss();
						showProcessDialog();
						// Sent for the current security mode with a fixed byte 0; the reply is
						// expected as the "20490" broadcast, which closes the spinner.
						TcpSendData.sendSetDPDelayTimeCmd(
								TcpProcessAcceptedData.currentSecurityMode,
								(byte) 0, dpdelaytime);
					}
				})
				.setOnNegativeButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setTimeDialog.dimiss();
					}
				}).show();
	}

	/**
	 * Demo counterpart with eight fixed point names and a default of 30; both buttons only close
	 * the dialog and nothing is sent.
	 */
	private void showDemoSettingDelayTime() {

		ArrayList<String> dpnameArrays = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			dpnameArrays.add("detect point " + i);
		}
		final EditText timeDelay = new EditText(SettingActivity.this);
		timeDelay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		timeDelay.setText("30");
		final EhomeDialog setTimeDialog = new EhomeDialog(
				SettingActivity.this, timeDelay);
		setTimeDialog
				.setTitle(R.string.set_time_delay)
				.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setTimeDialog.dimiss();
					}
				})
				.setOnNegativeButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setTimeDialog.dimiss();
					}
				}).show();
	}

	/**
	 * 安全设置/基本设置/布防设置密码修改
	 * 
	 * @param mOld
	 *            旧密码
	 * @param mNew
	 *            新密码
	 * @param mConfirm
	 *            确认密码
	 */
	private void updatePassword(String mOld, String mNew, String mConfirm) {
		// Checks run in order: an empty old password is reported first, then an empty new password
		// or a confirmation mismatch; only input that passes both is sent, and the reply comes as
		// the "20505" broadcast.
		if ("".equals(mOld)) {
			showToast(R.string.setting_old_empty);
		} else if ("".equals(mNew) || !mNew.equals(mConfirm)) {
			showToast(R.string.setting_new_wrong);
		} else {
			showProcessDialog();
			TcpSendData.sendChangeSecurityPasswordCmd(mOld, mNew);
		}
	}

	/**
	 * 检验密码，如果密码正确进入布防设置标
	 * 
	 * @param pwd 检查密码
	 */
	private void validPassword(String pwd) {
		showProcessDialog();
		TcpSendData.sendCheckSecurityPasswordCmd(pwd);
	}

	/**
	 * 显示加载框
	 */
	private void showProcessDialog() {
		// setContentView is called after show because the dialog's window content can only be
		// swapped once the dialog is showing.
		progressDialog.show();
		progressDialog.setContentView(new ProgressBar(this));
		// Arms the 10-second timeout via the handler's default branch.
		mProgressHandler.sendEmptyMessage(show_dialog);
	}

	private void showToast(int resId) {
		mToast.setText(resId);
		mToast.show();
	}

	/** 通知栏显示 */
	@Override
	protected void onStart() {
		// Decremented here and incremented in onStop, each followed by a "notification show
		// action" broadcast, so the counter stays balanced across start and stop.
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Records this class as the last activity to stop before the counter changes.
		Constant.ACTIVITYCLASS = getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
		super.onStop();
	}

	/**
	 * 广播接收器
	 */
	SettingReceiver myReceiver = new SettingReceiver();

	@Override
	protected void onPause() {
		// Matches the registration in onResume; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	/**
	 * 广播过滤器
	 */
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("20490");
		filter.addAction("20505");
		filter.addAction("20501");
		filter.addAction("-28670");
		filter.addAction("20506");
		filter.addAction("20496");
		filter.addAction("tecom.broadcast.finishsetting");
		filter.addAction("-28671");
		registerReceiver(myReceiver, filter);



		if (!RegisterActivity.isdemo) {
			// Asks for the current security mode on every resume; the answer arrives as the
			// "20501" broadcast and updates the mode button text.
			TcpSendData.sendQueryCurrentSecurityModeCmd();
		}
		FileUtils.setBackground(relativeLayout);
		isRunning=true;
		super.onResume();
	}

	/**
	 * 广播处理
	 * 
	 */
	private class SettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to false, so a broadcast without a "result" extra counts as failure in
			// every branch that reads it.
			boolean result = intent.getBooleanExtra("result", false);
			String action = intent.getAction();

			
			if ("20496".equals(action)) {
				// While tokenStatus is false the broadcast is ignored and the progress dialog
				// stays until the timeout fires.
				if(!TcpProcessAcceptedData.tokenStatus){
					return;
				}
				System.out.println("------------"+result+"------------");
				if (result) {
					EhomeUIActivity.getToken=true;
					mProgressHandler
							.sendEmptyMessage(20496);
				} else {
					mProgressHandler.removeMessages(9999);
					mProgressHandler.removeMessages(clear_dialog);
					EhomeUIActivity.getToken=false;
					Log.d(TAG,
							"get ACK_IDP_TO_MFCB_TOKEN_OPERATION fail");
					toast.setText(R.string.token_fail);
					toast.show();
					dismissProcessDialog();
				}
			} else if("20506".equals(action)){
				// Only handled while the Security screen is not running, so two screens never both
				// react to the same password reply.
				if(!Security.isRunning){//当前不在安防界面
				if (result) {
					mProgressHandler
							.sendEmptyMessage(20496);
				} else {
					//密码不正确
					showToast(R.string.ehome_pwd_invalid);
					mProgressHandler.removeMessages(clear_dialog);
					dismissProcessDialog();
				}
				}
			}else if (action.equalsIgnoreCase("20490")) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mProgressHandler.removeMessages(clear_dialog);
				/* 发送获取探测器信息命令 */
				TcpSendData.sendQueryDetectPointCmd();
				Toast.makeText(getApplicationContext(),
						R.string.setting_update_delay, Toast.LENGTH_SHORT)
						.show();
			}


			/* 修改用户密码 */
			else if (action.equals("20505")) {
				// On failure nothing is done here, so the pending timeout closes the dialog after
				// 10 seconds with a get_data toast.
				Boolean isResult = intent.getBooleanExtra("result", false);
				if (isResult) {
					progressDialog.dismiss();
					showToast(R.string.setting_update_pwd);
				}
			}
			// 广播接受系统当前防御模式
			else if (action.equals("20501")) {
				setCurrentMode();
			}

			// 收到更改防设置模式广播就关闭设置界面
			else if (action.equals("-28670")) {

				// Scans the current mode's settings: the first point whose status is 2 or 3 with
				// an alarm value other than 1 closes the screen; for example status 3 with alarm 0
				// finishes, status 2 with alarm 1 does not.
				for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {

					byte status = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
					byte alarm = TcpProcessAcceptedData.DPAlarmStatus[i];

					if (status == 2 || status == 3) {

						if (alarm != 1) {
							finish();
							break;
						}

					}
				}
				// Runs even after finish was called, because finish only schedules the close.
				setCurrentMode();

			}

			// 收到关闭配置界面的广播用于关闭配置界面
			else if (action.equals("tecom.broadcast.finishsetting")) {
				Log.i("clo", "closing SettingActivity");
				finish();
			}
			//当前主机模式为非关闭模式，收到报警消息，如果报警消息判定关闭页面，执行关闭动作。
			else if (action.equals("-28671")) {
				
				//当前是关闭模式，当前消息是关闭防设备的报警消息，不需要判断，直接跳过。
				if (TcpProcessAcceptedData.currentSecurityMode == 0) {
					return ;
				}
				
				for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {

					byte status = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
					byte alarm = TcpProcessAcceptedData.DPAlarmStatus[i];

					if (status == 2 || status == 3) {

						if (alarm != 1) {
							finish();
							break;
						}
					}
				}
				
				
			}

		}
	}

	@Override
	protected void onDestroy() {
		isRunning=false;
		Log.i("clo", "SettingActivity destroyed");
		super.onDestroy();
	}

	/**
	 * 隐藏progress
	 */
	private void dismissProcessDialog() {

		// Only the dialog is closed here; the pending clear_dialog timeout must be removed by the
		// caller, as the receiver branches do before calling this.
		progressDialog.dismiss();
		mProgressHandler.removeMessages(10000);
	}

	/**
	 * get current security model
	 */
	private void setCurrentMode() {
		// Modes outside 0 to 5 leave the button text unchanged.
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

}
