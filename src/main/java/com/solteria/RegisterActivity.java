/*
 * Runs the registration screen: it takes a phone number, password, LAN and WAN server addresses
 * and a port, checks them, starts the TcpAcceptData service and sends a register command through
 * TcpSendData while a timeout message waits on RegisterHandler. RegisterReceiver catches the
 * result broadcasts and turns them into handler messages, so every outcome is handled on the
 * handler. Each timeout moves TcpClient's shared static address and listen port to the next
 * LAN/WAN and port pair and sends again, until a success, a failure or the last pair. On success
 * the entered values are saved through FileUtils, ControlService starts and EhomeActivity replaces
 * this screen.
 */
package com.solteria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.service.ControlService;
import com.solteria.service.TcpAcceptData;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Constant;
import com.solteria.utils.FileUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText mIPAddress;
	private EditText mPort;
	private Button mConfirm;
	private EditText mPassword;
	private ProgressDialog mDialog;
	private EditText mIPAddress2;
	private EditText mPhoneNum;
	private TextView mMacAddress;
	/**
	 * Set true only when the user agrees to clear a saved registration, and reset to false in
	 * onDestroy.
	 */
	public static boolean isregistering = false;
	public static boolean isdemo = false;
	public static String localIp = "";
	/**
	 * True while TcpClient's listen port is the user's port and false while it is 49000; changed
	 * by each fallback step and set again on success.
	 */
	public static boolean hasPort = false;
	public byte deviceType = 0;
	private TextView versionInfo;
	private Handler handler;
	private AlertDialog.Builder builder;
	private Dialog dialog;
	private Toast toast;
	String nameReg = "\\d{1,3}";
	/**
	 * \w accepts only letters, digits and underscore, so a password with spaces or punctuation
	 * fails checkFormat.
	 */
	String pwdReg = "\\w+";
	private static final String TAG = "RegisterActivity";
	/**
	 * The port typed by the user, or 0 when the field is empty or has a non-digit; the fallback
	 * steps switch to it and success saves it as RegPort.
	 */
	private int port;
	private static final int REGISTER_FAIL_1 = 10;
	private static final int REGISTER_FAIL_2 = 11;
	/**
	 * Once true, the next timeout stops retrying and shows a failure instead.
	 */
	boolean deviceSwap;
	private String serverIPlan = "";
	private String serverIPwan = "";
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set by a successful result broadcast and cleared on each confirm click; after the last
	 * attempt times out it selects the SIP failure text over the general one.
	 */
	private boolean private_protocol_success = false;
	private Button demoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 成员方法 去掉标题栏

		setContentView(R.layout.register);

		mConfirm = (Button) findViewById(R.id.iv_register_confirm);
		mPassword = (EditText) findViewById(R.id.et_register_password);
		mPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
		mIPAddress = (EditText) findViewById(R.id.et_register_ipaddress);
		mIPAddress2 = (EditText) findViewById(R.id.et_register_ipaddress2);
		mPort = (EditText) findViewById(R.id.et_register_port);
		mMacAddress = (TextView) findViewById(R.id.tv_mac_address);
		versionInfo = (TextView) findViewById(R.id.version_info);
		versionInfo.setText(Constant.SOFTWARE_VERSION);
		demoBtn = (Button) findViewById(R.id.btn_demo);
		demoBtn.setOnClickListener(this);
		toast = Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT);

		mConfirm.setOnClickListener(this);
		mDialog = new ProgressDialog(this);// 构造函数
		// Not cancelable, so the spinner stays up until the handler dismisses it on success,
		// failure or the final timeout.
		mDialog.setCancelable(false);
		handler = new RegisterHandler();// 此处也涉及到 hanler 的内部类
		// Needs the views found above, because it fills them with the saved values.
		getNetInfo();
		// Stores type 3 before any register command, so getDeviceType reads back 3 when the
		// commands are built.
		saveDeviceType();

		builder = new AlertDialog.Builder(this);// 成员方法的弹出提示框
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.clear_info);
		builder.setPositiveButton(R.string.community_msg_delete_positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileUtils.setIniKey("register", "0");
						isregistering = true;
					}

				});
		builder.setNegativeButton(R.string.community_msg_delete_negative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				});
		dialog = builder.create();
		// Only a value of "1", written when registration succeeds, offers to clear; agreeing
		// writes "0", declining closes the screen.
		if ("1".equals(FileUtils.getIniKey("register"))) {
			dialog.show();
		}

	}

	private void saveDeviceType() {
		deviceType = 3;
		FileUtils.setIniKey("devicetype", deviceType + "");
	}

	/**
	 * An empty saved value is read as 0; any other text must parse as a byte (-128 to 127), or
	 * Byte.valueOf throws.
	 */
	public static byte getDeviceType() {
		Log.i(TAG, "i am " + FileUtils.getIniKey("devicetype"));
		String type = FileUtils.getIniKey("devicetype");
		if ("".equals(type)) {
			type = "0";
		}
		return Byte.valueOf(type);
	}

	public static String longToIP(int longIp) {
		StringBuffer sb = new StringBuffer("");
		// 将高24位置0
		sb.append(String.valueOf((longIp & 0x000000FF)));
		sb.append(".");
		// 将高16位置0，然后右移8位
		sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
		sb.append(".");
		// 将高8位置0，然后右移16位
		sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
		sb.append(".");
		// 直接右移24位
		sb.append(String.valueOf((longIp >>> 24)));
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_confirm:
			// Confirm always leaves demo mode and clears the saved flag before the register
			// attempt.
			FileUtils.setIniKey("isdemo", "");
			isdemo = false;
			private_protocol_success = false;
			sendData();
			break;
		case R.id.btn_demo:
			isdemo = true;
			finish();
			startActivity(new Intent(RegisterActivity.this, EhomeActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Reads and checks the form, chooses the first server, then starts the service, the spinner
	 * and the timeout before sending the register command.
	 */
	private void sendData() {
		FileUtils.setIniKey("tempnum", mPhoneNum.getText().toString());
		FileUtils.setIniKey("temppassword", mPassword.getText().toString());
		String phoneNum = mPhoneNum.getText().toString();
		String password = mPassword.getText().toString();

		String tempPort = mPort.getText().toString();
		System.out.println("                                                       :"
				+ tempPort + ":" + tempPort.length());
		// "12a" and "" both give port 0; isNumeric would accept "", so the empty case must be
		// tested first.
		if (tempPort == null || tempPort.equals("")) {
			port = 0;
		} else if (isNumeric(tempPort)) {
			port = Integer.parseInt(tempPort);
		} else {
			port = 0;
		}
		serverIPlan = mIPAddress.getText().toString();
		serverIPwan = mIPAddress2.getText().toString();
		// Empty fields fail the regex too, so they get the format message and never reach the
		// check below.
		if (!checkFormat(phoneNum, password)) {
			toast.setText(R.string.register_fail_regex);
			toast.show();
		} else {
			System.out.println("serverIP lan is " + serverIPlan);
			System.out.println("serverIP wan is " + serverIPwan);
			// At least one server address is needed; if only the WAN one is filled in, it is used
			// from the start.
			if (!"".equalsIgnoreCase(phoneNum)
					&& !"".equalsIgnoreCase(password)
					&& (!serverIPlan.equals("") || !serverIPwan.equals(""))) {
				// The LAN address comes first; the listen port is not set here, so the first
				// attempt uses whatever port TcpClient already holds.
				if (!serverIPlan.equals("")) {

					TcpClient.serverIPAddress = serverIPlan;

				} else {
					TcpClient.serverIPAddress = serverIPwan;

				}
				// When the service reports "tcp.accept.data.started", RegisterReceiver sends the
				// register command again.
				startService(new Intent(this, TcpAcceptData.class));
				mDialog.show();
				mDialog.setContentView(new ProgressBar(this));
				deviceSwap = false;

				// Every outcome message removes this pending timeout; if none arrives in time,
				// GETDATAFAIL runs the fallback below.
				handler.sendMessageDelayed(
						Message.obtain(handler, Constant.GETDATAFAIL), Constant.GETDATATIMEOUT);
				Log.i(TAG,
						"TcpAcceptData start server ip is "
								+ TcpClient.serverIPAddress);
				TcpSendData.sendRegisterCmd(phoneNum, password, getDeviceType(),
						Constant.SOFTWARE_VERSION);

			} else {
				toast.setText(R.string.register_fail_1);
				toast.show();
			}
		}
	}

	// 手机号必须1-3位数字
	private boolean checkFormat(String name, String pwd) {
		return Pattern.matches(nameReg, name) && Pattern.matches(pwdReg, pwd);
	}

	@Override
	protected void onStop() {
		// Must stay paired with the registration in onStart, because unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
		super.onStop();
	}

	@Override
	protected void onStart() {
		broadcastReceiver = new RegisterReceiver();
		// The action is "20480", the decimal text of 0x5000, the same number the handler uses as
		// its success message.
		IntentFilter intentFilter = new IntentFilter(String.valueOf(0x5000));
		intentFilter.addAction("tcp.accept.data.started");
		registerReceiver(broadcastReceiver, intentFilter);
		// Runs again on every start, so the fields are reloaded from the saved values each time
		// the screen comes back.
		getNetInfo();
		super.onStart();
	}

	private void getNetInfo() {
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		String mac = wifiInfo.getMacAddress();
		System.out.println("local MAC address is " + mac);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

		mPhoneNum.setText(FileUtils.getIniKey("tempnum"));
		mPassword.setText(FileUtils.getIniKey("temppassword"));
		mIPAddress.setText(FileUtils.getIniKey("serveraddress"));
		mIPAddress2.setText(FileUtils.getIniKey("serveraddress2"));
		mPort.setText(FileUtils.getIniKey("RegPort"));
		// getMacAddress can return null, which is stored as an empty "localmac".
		mMacAddress.setText(mac == null ? "" : mac);
		FileUtils.setIniKey("localmac", mMacAddress.getText().toString());
		System.out.println("dhcp serverAddress=" + longToIP(dhcpInfo.serverAddress));

	}

	/**
	 * Only a success value of 1 posts the same success message as a positive broadcast.
	 */
	public void onRegistrationStateChanged(int line, int regid, int success) {
		if (1 == success) {
			handler.sendEmptyMessage(0x5000);
		}

	}

	@Override
	protected void onDestroy() {
		isregistering = false;
		super.onDestroy();
	}

	/**
	 * Returns the last non-loopback address across all interfaces, IPv4 or IPv6, in the order they
	 * are listed; no interface, or any exception, gives "".
	 */
	public static String getLocalIpAddress() {

		try {
			String ipaddress = "";

			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();

			while (en.hasMoreElements()) {

				NetworkInterface networkInterface = en.nextElement();

				Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses();

				while (enumIpAddr.hasMoreElements()) {

					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipaddress = inetAddress.getHostAddress();
					}
				}
			}
			return ipaddress;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	// 注册结果处理
	private class RegisterHandler extends Handler {

		/**
		 * The handler is made in onCreate on the UI thread, so every case runs there and may touch
		 * the views and the dialog.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Both server-reported failures cancel the timeout so no fallback runs afterwards.
			case REGISTER_FAIL_1:
				handler.removeMessages(Constant.GETDATAFAIL);
				toast.setText(R.string.register_fail);
				toast.show();
				mDialog.dismiss();
				break;
			case REGISTER_FAIL_2:
				handler.removeMessages(Constant.GETDATAFAIL);
				toast.setText(R.string.register_fail_1);
				toast.show();
				mDialog.dismiss();
				break;
			// Fallback cycle, with port 6000 typed and TcpClient first on the LAN address at
			// 49000: timeout gives WAN:6000, then WAN:49000, then LAN:6000, then LAN:49000 with
			// deviceSwap true, and the next timeout ends with the failure toast. Each step re-arms
			// the timeout and sends again.
			case Constant.GETDATAFAIL: {
				if (!deviceSwap) {
					System.out.println("                 getdatafail      "
							+ TcpClient.serverIPAddress + "    "
							+ TcpClient.serverListenPort);
					// LAN at 49000 moves to WAN at the user's port, but only if a usable WAN
					// address was entered.
					if (TcpClient.serverIPAddress.equals(serverIPlan)
							&& !"".equals(serverIPwan)
							&& !"0.0.0.0".equals(serverIPwan)
							&& TcpClient.serverListenPort == 49000) {
						System.out
								.println("##################          when   ip is lan to wan         "
										+ serverIPwan + "  port:" + port);
						TcpClient.serverIPAddress = serverIPwan;
						TcpClient.serverListenPort = port;
						hasPort = true;
						System.out.println("deviceSwap serverIPAddress is "
								+ TcpClient.serverIPAddress);
						handler.sendMessageDelayed(
								Message.obtain(handler, Constant.GETDATAFAIL), Constant.GETDATATIMEOUT);
						TcpSendData.sendRegisterCmd(mPhoneNum.getText()
								.toString(), mPassword.getText().toString(),
								getDeviceType(), Constant.SOFTWARE_VERSION);
						break;
					}
					// WAN at the user's port drops back to 49000 on the same address.
					if (TcpClient.serverIPAddress.equals(serverIPwan)
							&& TcpClient.serverListenPort == port) {
						System.out
								.println("##################          when   ip is wan to wan port        "
										+ serverIPwan + "  port:" + port);
						TcpClient.serverIPAddress = serverIPwan;
						TcpClient.serverListenPort = 49000;
						hasPort = false;
						// With port 49000 this retries the same address and port, so it is the last try.
						deviceSwap = port == 49000;
						System.out.println("deviceSwap serverIPAddress is "
								+ TcpClient.serverIPAddress);
						handler.sendMessageDelayed(
								Message.obtain(handler, Constant.GETDATAFAIL), Constant.GETDATATIMEOUT);
						TcpSendData.sendRegisterCmd(mPhoneNum.getText()
								.toString(), mPassword.getText().toString(),
								getDeviceType(), Constant.SOFTWARE_VERSION);
						break;
					}

					// WAN at 49000 moves to LAN at the user's port if a usable LAN address exists.
					if (TcpClient.serverIPAddress.equals(serverIPwan)
							&& !"".equals(serverIPlan)
							&& !"0.0.0.0".equals(serverIPlan)
							&& TcpClient.serverListenPort == 49000) {
						System.out
								.println("##################          when   ip is wan to lan         "
										+ serverIPwan + "  port:" + port);
						TcpClient.serverIPAddress = serverIPlan;
						TcpClient.serverListenPort = port;
						hasPort = true;
						System.out.println("deviceSwap serverIPAddress is "
								+ TcpClient.serverIPAddress);
						handler.sendMessageDelayed(
								Message.obtain(handler, Constant.GETDATAFAIL), Constant.GETDATATIMEOUT);
						TcpSendData.sendRegisterCmd(mPhoneNum.getText()
								.toString(), mPassword.getText().toString(),
								getDeviceType(), Constant.SOFTWARE_VERSION);
						break;
					}
					// LAN at the user's port tries 49000 on the LAN as the last step.
					if (TcpClient.serverIPAddress.equals(serverIPlan)
							&& !"".equals(serverIPlan)
							&& !"0.0.0.0".equals(serverIPlan)
							&& TcpClient.serverListenPort == port) {
						System.out
								.println("##################          when   ip is lan to lan   port      "
										+ serverIPwan + "  port:" + port);
						TcpClient.serverIPAddress = serverIPlan;
						TcpClient.serverListenPort = 49000;
						hasPort = false;
						System.out.println("deviceSwap serverIPAddress is "
								+ TcpClient.serverIPAddress);
						handler.sendMessageDelayed(
								Message.obtain(handler, Constant.GETDATAFAIL), Constant.GETDATATIMEOUT);
						TcpSendData.sendRegisterCmd(mPhoneNum.getText()
								.toString(), mPassword.getText().toString(),
								getDeviceType(), Constant.SOFTWARE_VERSION);
						deviceSwap = true;
						break;
					}
					// No pair matched, for example when a port of 0 never matches the current
					// port, so the attempt ends here.
					System.out.println("##################          else none gone         "
							+ serverIPwan + "  port:" + port);
					Log.e(TAG, "register fail");
					toast.setText(R.string.register_fail);
					toast.show();
					mDialog.dismiss();

				} else {
					// The last attempt timed out; a success broadcast seen earlier selects the SIP
					// failure text.
					if (private_protocol_success) {
						Log.e(TAG, "sip register fail");
						toast.setText(R.string.sip_register_fail);
						toast.show();
						mDialog.dismiss();
					} else {
						Log.e(TAG, "register fail");
						toast.setText(R.string.register_fail);
						toast.show();
						mDialog.dismiss();
					}

				}
			}
				break;
			// Success: cancel the timeout, mark the service registered and send the two follow-up
			// queries before saving state.
			case 0x5000: {
				handler.removeMessages(Constant.GETDATAFAIL);
				mDialog.dismiss();

				TcpAcceptData.isRegistered = true;// 此处得到TcpAcceptData类中isRegistered
													// 变量

				TcpSendData.sendGetZWaveAuthenticationInfoCmd();
				TcpSendData.sendQueryDialPlanCmd();

				localIp = getLocalIpAddress();

				// Stored "1" makes onCreate offer to clear the registration next time.
				FileUtils.setIniKey("register", "1");
				// 实际上是get EditText的内容，也就是用户输入的内容
				FileUtils.setIniKey("phonenum", mPhoneNum.getText().toString());
				FileUtils.setIniKey("registerpassword", mPassword.getText().toString());

				if (!"".equals(serverIPlan) && !"0.0.0.0".equals(serverIPlan)) {
					FileUtils.setIniKey("serveraddress", serverIPlan);// 此处调用的是  FileUtils 类的方法，下同
				}
				if (!"".equals(serverIPwan) && !"0.0.0.0".equals(serverIPwan)) {
					FileUtils.setIniKey("serveraddress2", serverIPwan);
				}
				FileUtils.setIniKey(Constant.CURRENT_IP,
						TcpClient.serverIPAddress);
				FileUtils.setIniKey("RegPort", port + "");
				// Uses the port that actually worked, not the typed one, to set hasPort.
				if (TcpClient.serverListenPort == 49000) {
					hasPort = false;
				} else {
					hasPort = true;
				}

				startService(new Intent(RegisterActivity.this,
						ControlService.class));// 服务的启动
				startActivity(new Intent(RegisterActivity.this,
						EhomeActivity.class));
				finish();
			}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * "[0-9]*" also matches the empty string, so "" returns true.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	private class RegisterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean res = intent.getBooleanExtra("result", false);
			String action = intent.getAction();
			// A success is posted as 0x5000, the same path as onRegistrationStateChanged; a
			// failure picks the message from TcpProcessAcceptedData.registerFailReason.
			if (String.valueOf(0x5000).equals(action)) {
				if (res) {
					private_protocol_success = true;
					handler.sendEmptyMessage(0x5000);
				} else {

					Log.d(TAG, "intent extra res is false");
					// Reason 2 shows register_fail_1; every other reason shows register_fail.
					if (TcpProcessAcceptedData.registerFailReason == 2) {
						handler.sendEmptyMessage(REGISTER_FAIL_2);
					} else {
						handler.sendEmptyMessage(REGISTER_FAIL_1);
					}
				}
			} else if ("tcp.accept.data.started".equals(action)) {
				Log.i(TAG, "receiver TcpAcceptData start+server ip is "
						+ TcpClient.serverIPAddress);
				// Sent with the current field text, so an edit made after confirm is what gets
				// sent here.
				TcpSendData.sendRegisterCmd(mPhoneNum.getText().toString(),
						mPassword.getText().toString(), getDeviceType(),
						Constant.SOFTWARE_VERSION);
			}
		}
	}

}
