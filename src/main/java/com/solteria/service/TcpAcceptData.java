/*
 * Keeps a server connection serviced in the background as an Android service. onCreate reads the
 * server addresses and port from the ini store, then starts two threads. One waits for the socket
 * that TcpClient owns, reads length-prefixed frames and hands each one to TcpProcessAcceptedData.
 * The other polls the socket state: while connected and registered it sends keep-alives, and while
 * disconnected it shows an offline notification, rotates through the two addresses and two ports,
 * and resends the register command. A receiver registered by detectRegAck turns acknowledgement
 * broadcasts into isRegistered and follow-up queries, and onDestroy stops everything through
 * disableThread.
 */
package com.solteria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.SettingActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Constant;
import com.solteria.utils.DhcpReConnect;
import com.solteria.utils.FileUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public class TcpAcceptData extends Service {

	private final static String TAG = "TcpAcceptData";
	private static final String LOG_TAG = "TcpAcceptData";
	/**
	 * Set true in onCreate and false in onDestroy, so other classes can tell whether the service
	 * is running.
	 */
	public static boolean isStart = false;
	/**
	 * Volatile so both worker threads see the stop request that onDestroy makes on the main
	 * thread.
	 */
	private volatile boolean disableThread = false;

	/**
	 * Reused 4-byte frame header: bytes 0-1 hold the protocol version and bytes 2-3 the body
	 * length, both high byte first.
	 */
	private byte[] dataHeader = new byte[4];
	/**
	 * Reassigned from TcpClient's current socket on every reader iteration, so after a reconnect
	 * the reader uses the new stream.
	 */
	private static InputStream socketIn = null;
	/**
	 * Counts keep-alive cycles since the last full frame arrived; the reader resets it on every
	 * frame, and the keep-alive thread resets it when it reaches 5.
	 */
	public static byte keepAliveCount = 0;

	/**
	 * Set by the receiver on a successful "20480" ack and cleared by the keep-alive thread when
	 * the socket is lost; it decides whether keep-alives are sent.
	 */
	public static boolean isRegistered = false;

	Notification m_Notification;
	NotificationManager m_NotificationManager;
	PendingIntent m_PendingIntent;
	Intent m_Intent;

	private String ip1;
	private String ip2;
	private String port;

	/**
	 * Loop condition of the DHCP checker thread: set when going offline, cleared on reconnect and
	 * in onDestroy.
	 */
	private boolean isCheckDHCP = true;
	BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Makes the offline steps (notification, DHCP thread) run once per disconnect, and the
	 * reconnect steps once per recovery.
	 */
	boolean offLine = false;
	boolean dataFlag = false;
	/**
	 * One shared Toast, so a repeated token failure replaces the text instead of queueing new
	 * toasts.
	 */
	private Toast toast = null;

	/**
	 * Worker threads post codes here so that toasts and notifications run on the main thread: 1 is
	 * offline with a toast, 2 is back online, 3 is offline without a toast (used at startup).
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hint("EHome " + getString(R.string.offline_title));
				m_Notification.icon = R.drawable.ehome_offline;
				m_Notification.tickerText = "Ehome "
						+ getString(R.string.offline_title);
				m_Notification.defaults = Notification.DEFAULT_LIGHTS;
				m_Notification.setLatestEventInfo(TcpAcceptData.this,
						"EHome", "Ehome off line", m_PendingIntent);
				m_NotificationManager.notify(0, m_Notification);
				m_NotificationManager.cancel(R.layout.change_camera_name);
				break;
			case 2:
				hint("EHome " + getString(R.string.online_title));
				// Id 0 is the offline notification posted by cases 1 and 3.
				m_NotificationManager.cancel(0);
				sendBroadcast(new Intent("notification show action"));
				break;
			case 3:
				m_Notification.icon = R.drawable.ehome_offline;
				m_Notification.tickerText = "Ehome  "
						+ getString(R.string.offline_title);
				m_Notification.defaults = Notification.DEFAULT_LIGHTS;
				m_Notification.setLatestEventInfo(TcpAcceptData.this,
						"EHome", "Ehome off line", m_PendingIntent);
				m_NotificationManager.notify(0, m_Notification);
				m_NotificationManager.cancel(R.layout.change_camera_name);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		m_NotificationManager = (NotificationManager) this
				.getSystemService("notification");
		m_Intent = new Intent(this, RegisterActivity.class);
		m_PendingIntent = PendingIntent.getActivity(this, 0, m_Intent, 0);
		m_Notification = new Notification();
		System.out.println("onCreate() TcpAcceptData");
		isStart = true;
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// ip1 is preferred and ip2 is used only when ip1 is missing or empty; if both are empty,
		// TcpClient.serverIPAddress keeps its previous value.
		ip1 = FileUtils.getIniKey("serveraddress");
		ip2 = FileUtils.getIniKey("serveraddress2");
		port = FileUtils.getIniKey("RegPort");

		if (ip1 != null && (!ip1.equals(""))) {
			TcpClient.serverIPAddress = ip1;
		} else if (ip2 != null && (!ip2.equals(""))) {
			TcpClient.serverIPAddress = ip2;
		}
		acceptThread = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				System.out.println("TcpAcceptData tcp.accept.data.started");
				sendBroadcast(new Intent("tcp.accept.data.started"));
				while (!disableThread) {
					try {
						if (TcpClient.getSSLSwitchStatus()) {
							// This thread never opens a connection; it polls every 1 ms until
							// TcpClient reports a connected socket.
							while (!TcpClient.testSocketStatus()) {
								Thread.sleep(1);
							}

							SSLSocket sslSocket = TcpClient.getSSLSocket();
							socketIn = sslSocket.getInputStream();
						} else {
							while (!TcpClient.testSocketStatus()) {
								Thread.sleep(1);
							}
							System.out
									.println("TcpAcceptData TcpClient.testSocketStatus() == true");
							Socket mSocket = TcpClient.getTcpSocket();
							System.out
									.println("TcpAcceptData TcpClient.getTcpSocket() ok");
							socketIn = mSocket.getInputStream();
							System.out.println("TcpAcceptData getInputStream ok");
						}

						// readFully blocks until all 4 bytes arrive and throws EOFException if the
						// stream ends first, which sends control to the catch block.
						new DataInputStream(socketIn).readFully(dataHeader, 0, 4);
						System.out.println("TcpAcceptData socketIn.read ok");

						short tempPacketLength = 20;
						short tempProtocolVersion = 0;

						// The 16-bit length is treated as unsigned and 20 is added. Example:
						// header 00 01 00 2C gives version 1 and length 20 + 44 = 64, so a 64-byte
						// array is filled with the 4 header bytes plus 60 body bytes.
						tempPacketLength += (short) ((dataHeader[2] << 8) & 0xff00| (dataHeader[3]) & 0x00ff);
						tempProtocolVersion = (short) ((dataHeader[0] << 8) & 0xff00 |(dataHeader[1]) & 0x00ff);

						// Only version 1 frames are read further; otherwise the loop starts again
						// and the next 4 bytes are read as a header.
						if (tempPacketLength > 0 && tempProtocolVersion==1) {
							int offset = 0;
							byte[] tcpDataArray = new byte[tempPacketLength];
							System.arraycopy(dataHeader, 0, tcpDataArray, 0, 4);
							int result;
							// read may return fewer bytes than requested, so offset accumulates
							// until the body is full or the stream ends (-1).
							do {
								result = socketIn
										.read(tcpDataArray, offset + 4,
												tcpDataArray.length - 4 - offset);
								if (result != -1) {
									offset += result;
								}
							} while (tcpDataArray.length - 4 - offset > 0
									&& result != -1);

							// The stream ended mid-frame, so the partial frame is dropped and the
							// socket is closed.
							if (result == -1) {
								System.out
										.println("Tcp socket receive data error, close it.");
								TcpClient.closeTcpSocket();
							} else {
								// Any complete frame counts as a sign of life, which stops the
								// keep-alive thread from closing the socket.
								keepAliveCount = 0;
								TcpProcessAcceptedData.processData(tcpDataArray,
										TcpAcceptData.this);
								tcpDataArray = null;
							}
						}

					} catch (Exception e) {
						// After any failure the stream and socket are closed and a quit broadcast
						// is sent, but the loop keeps running and waits for the next connection.
						Log.e(TAG, "" + e.getMessage());
						e.printStackTrace();
						System.out.println("Tcp socket loop error.");

						try {
							if (socketIn != null) {
								socketIn.close();
							}
							TcpClient.closeTcpSocket();
						} catch (IOException ee) {
							System.out.println("Close Tcp socket error.");
							ee.printStackTrace();
						}
						Intent intent = new Intent();
						intent.setAction("com.solteria.ui.tcpservicequit");
						sendBroadcast(intent);
						System.out.println("Quit Tcp socket service.");
					}

					if (disableThread) {
						// Thread.interrupted() also clears the flag; onDestroy sets both
						// disableThread and the interrupt.
						if (Thread.interrupted()) {
							break;
						}
					}
				}
			}

		});
		acceptThread.start();
		// The receiver is registered right after the reader starts, so acks produced by
		// processData are caught.
		this.detectRegAck();

		keepAliveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String isReg = FileUtils.getIniKey("register");
				// When registration details are already saved, the offline notification is shown
				// at startup without a toast.
				if ("1".equals(isReg)) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
				while (!disableThread) {
					// Does nothing, polling every 10 ms, while RegisterActivity.isregistering is
					// true.
					while (RegisterActivity.isregistering) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					System.out.println("TcpClient.testSocketStatus()=="
							+ TcpClient.testSocketStatus());
					if (!TcpClient.testSocketStatus()) {

						Log.i("TCP_socket",
								"Keep alive thread running, socket disconnect.");
						// On the first pass after a disconnect, a thread starts that calls
						// DhcpReConnect.checkDHCP every 3 s until isCheckDHCP is cleared.
						if (!offLine) {
							isCheckDHCP = true;
							new Thread() {
								public void run() {
									while (isCheckDHCP) {
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										DhcpReConnect.checkDHCP();
									}
								}
							}.start();

							offLine = true;
							Log.i("tst", "EHome Disonnected");
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);

						}
						if ("1".equals(FileUtils.getIniKey("register"))) {// 如果已经填写过注册信息。

							isRegistered = false;
							// realPort stays 0 when RegPort is missing, and a non-numeric value
							// makes parseInt throw NumberFormatException.
							int realPort = 0;

							if (port != null && !port.equals("")) {
								realPort = Integer.parseInt(port);
							}
							// Each failed pass moves one step around a cycle: (ip1, 49000) → (ip2,
							// realPort) → (ip2, 49000) → (ip1, realPort) → back to (ip1, 49000).
							// hasPort is true exactly when realPort is chosen. If ip2 is empty the
							// first step keeps ip1, and an endpoint that matches no case is left
							// unchanged.
							if ((TcpClient.serverIPAddress
									.equalsIgnoreCase(ip1) && TcpClient.serverListenPort == 49000)) {
								System.out.println("-------------------      1");
								if (!ip2.equalsIgnoreCase("")) {
									TcpClient.serverIPAddress = ip2;
									TcpClient.serverListenPort = realPort;
									RegisterActivity.hasPort = true;
								}

							} else if (TcpClient.serverIPAddress
									.equalsIgnoreCase(ip2)
									&& TcpClient.serverListenPort == realPort) {
								System.out.println("-------------------      2");
								TcpClient.serverIPAddress = ip2;
								TcpClient.serverListenPort = 49000;
								RegisterActivity.hasPort = false;
							} else if (TcpClient.serverIPAddress
									.equalsIgnoreCase(ip2)
									&& TcpClient.serverListenPort == 49000) {
								System.out.println("-------------------      3");
								TcpClient.serverIPAddress = ip1;
								TcpClient.serverListenPort = realPort;
								RegisterActivity.hasPort = true;
							} else if (TcpClient.serverIPAddress
									.equalsIgnoreCase(ip1)
									&& TcpClient.serverListenPort == realPort) {
								System.out.println("-------------------      4");
								TcpClient.serverIPAddress = ip1;
								TcpClient.serverListenPort = 49000;
								RegisterActivity.hasPort = false;
							}
							System.out.println("           qlf    "
									+ RegisterActivity.hasPort + "  "
									+ TcpClient.serverIPAddress + "       "
									+ TcpClient.serverListenPort);
							isRegistered = false;
							// Registers against the newly chosen endpoint; isRegistered stays
							// false until the receiver sees a successful "20480" ack.
							TcpSendData.sendRegisterCmd(
									FileUtils.getIniKey("phonenum"),
									FileUtils.getIniKey("registerpassword"),
									RegisterActivity.getDeviceType(),
									"Ehome3.5_r2970");

							System.out
									.print("--------------current TcpClient.serverIPAddress::###"
											+ TcpClient.serverIPAddress);
						}
						try {
							// Reconnect attempts are spaced 5 s apart, and continue skips the
							// keep-alive part.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;// 轮询。
					}
					if (isRegistered) {// SIP注册成功。
						// On the first registered pass after a disconnect, this stops the DHCP
						// thread, posts code 2 and re-queries the security mode and dial plan.
						if (offLine) {

							isCheckDHCP = false;
							Log.i("tst", "EHome Reconnected");
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
							offLine = false;

							TcpSendData.sendQueryCurrentSecurityModeCmd();
							TcpSendData.sendQueryDialPlanCmd();

						}

						// With no incoming frames, the count reaches 2 on the second cycle, and
						// from then on every cycle also queries the security mode. After the sleep
						// of the fifth cycle, about 20 s of silence, the socket is closed and the
						// disconnected path takes over.
						keepAliveCount++;
						if (keepAliveCount >= 2) { // 8 seconds
							TcpSendData.sendQueryCurrentSecurityModeCmd();
						}
						TcpSendData.sendKeepAliveCmd();
						Log.i("TCP_socket",
								"Keep alive thread running, socket connect.");
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (keepAliveCount >= 5) { // 20 seconds
							keepAliveCount = 0;
							TcpClient.closeTcpSocket();
						}
					} else {
						// Connected but not yet registered: wait, because registration is
						// confirmed only through the receiver.
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.i("TCP_socket", "Wait for connect.");
					}
				}
			}
		});
		keepAliveThread.start();

	}

	Thread keepAliveThread;
	Thread acceptThread;

	/**
	 * onCreate calls this once; mReceiver keeps the instance so onDestroy can unregister it.
	 */
	public void detectRegAck() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("20480");
		mIntentFilter.addAction("20503");
		mIntentFilter.addAction("20496");
		mIntentFilter.addAction("20481zwave");

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dataFlag = intent.getBooleanExtra("result", false);
				String action = intent.getAction();
				if (action.equalsIgnoreCase("20480")) {
					// On success this stores the current IP and derives hasPort from the port
					// (49000 gives false). If details are saved, it marks the connection
					// registered and sends the initial batch of requests.
					if (dataFlag) {
						FileUtils.setIniKey(
								Constant.CURRENT_IP,
								TcpClient.serverIPAddress);
						if (TcpClient.serverListenPort == 49000) {
							RegisterActivity.hasPort = false;
						} else {
							RegisterActivity.hasPort = true;
						}

						String isReg = FileUtils.getIniKey("register");
						if ("1".equals(isReg)) {// 如果已经填写过注册信息。
							String user = FileUtils.getIniKey("phonenum");
							FileUtils.getIniKey("serveraddress");
							String localIp = RegisterActivity.getLocalIpAddress();
							isRegistered = true;
							//TCP注册成功发送keep_alive
							TcpSendData.sendKeepAliveCmd();
							//发送获取ZWave认证信息
							TcpSendData.sendGetZWaveAuthenticationInfoCmd();
							//发送同步设备信息
							TcpSendData.sendSynchronizeDeviceCmd();
							//发送获取dialplan 信息
							TcpSendData.sendQueryDialPlanCmd();
							//发送获取场景信息
							TcpSendData.sendGetSceneInfoEvt();
							//发送探测点信息
							TcpSendData.sendQueryDetectPointCmd();

							Log.i("Sip Register", "user=" + user
									+ " serverIp="
									+ TcpClient.serverIPAddress + " localIp="
									+ localIp);
						}
					} else if (TcpProcessAcceptedData.registerFailReason == 2) {
						// Fail reason 2 clears the saved register flag and reopens registration;
						// FLAG_ACTIVITY_NEW_TASK is required when a Service starts an activity.
						FileUtils.setIniKey("register", "0");
						Intent it = new Intent();
						it.setClass(TcpAcceptData.this, RegisterActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}
				} else if (action.equals("20503")) {
					// 请求IDP,ODP,SMP
					Log.i("TcpAcceptData",
							"get ACK_IDP_TO_MFCB_SYNCHRONIZE_DEVICE action");
					EhomeActivity.getIDP();
					EhomeActivity.getODP();
					EhomeActivity.getSMP();
				} else if (action.equals("20481zwave")) {
					Log.i("TcpAcceptData", "get ACK_GET_SCENE_INFO action");
				} else if ("20496".equals(action)) {
					// 获取token结果
					boolean res = intent.getBooleanExtra("result", false);
					// The token result is acted on only while TcpProcessAcceptedData.tokenStatus
					// is true; a failure shows a toast and opens SettingActivity.
					if (TcpProcessAcceptedData.tokenStatus) {
						if (res) {
							Log.i("TcpAcceptData", "get token success");
							EhomeUIActivity.getToken = true;
						} else {
							Log.i("TcpAcceptData", "get token fail");
							EhomeUIActivity.getToken = false;
							toast.setText(R.string.token_fail);
							toast.show();
							Intent it = new Intent();
							it.setClass(TcpAcceptData.this,
									SettingActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
						}
					}

				}
			}
		};

		this.registerReceiver(mReceiver, mIntentFilter);
	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {

		try {
			// unregisterReceiver throws if the receiver is not registered; the exception is caught
			// so the rest of the teardown still runs.
			this.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

		// Closing the socket unblocks a pending read; disableThread then ends both loops at their
		// next check, and interrupt wakes any sleeping thread.
		TcpClient.closeTcpSocket();

		disableThread = true;
		isCheckDHCP = false;
		acceptThread.interrupt();
		keepAliveThread.interrupt();
		isStart = false;

		System.out.println("Destroy Tcp accept data service");
	}

	public void hint(String s) {
		// Reached from the handler, so it runs on the main thread.
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	class receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
