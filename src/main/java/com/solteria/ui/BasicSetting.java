/*
 * Shows a four-item settings grid whose entries open ring settings, background settings, slideshow
 * settings, or a scene-background download. The download path sends a scene-info request and shows
 * a spinner, then waits for a "20481zwave" broadcast before offering a confirm dialog. Confirming
 * starts a worker thread that fetches one image per entry in ZwaveDataProcess.sceneId and saves
 * each under /sdcard/background. A receiver registered in onResume and removed in onPause
 * refreshes the security-mode button and may close the screen when zone alarm status changes.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.SlideSetting;
import com.solteria.adapter.EhomeDialog;
import com.solteria.adapter.ImgAdapter;
import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.network.ZwaveDataProcess;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class BasicSetting extends Activity {

	private Button currentModel;
	/**
	 * Set true in onResume and false only in onDestroy, and public static, so it can be read
	 * without an instance.
	 */
	public static boolean isRunning = false;
	private Toast mToast,timeoutToast;
	private RelativeLayout relativeLayout;
	private Button mBSGohome,goback;
	private GridView mGridView;
	/**
	 * Order must match mItemTexts and the switch positions 0 to 3; the last two entries share one
	 * drawable.
	 */
	private int[] mItemImgIds = {R.drawable.img1060,R.drawable.img1061,R.drawable.img1058,R.drawable.img1058};
	private ProgressDialog progressDialog,downloadDialog;
	private EhomeDialog dialog;
	private String path="/sdcard/background";
	private File file;
	private final static int clear_dialog = 0;
	private final static int show_dialog = 1;
	
	/**
	 * A clear_dialog message dismisses the spinner and shows a toast; any other what value
	 * re-posts a clear_dialog 10 seconds later. A reply arriving first cancels the pending
	 * message, as the receiver removes it.
	 */
	private Handler mProgressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == clear_dialog) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.get_data,Toast.LENGTH_LONG).show();
			}else{
				Message clearMessage = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(clearMessage, 10000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_setting);
		mToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
		progressDialog = new ProgressDialog(this);
		downloadDialog = new ProgressDialog(this);
		timeoutToast = Toast.makeText(this, R.string.security_timeout, Toast.LENGTH_SHORT);
		String[] mItemTexts = {getString(R.string.setting_item2),
				getString(R.string.setting_item7),getString(R.string.slideshow_setting), getString(R.string.zwave_bg) };
		relativeLayout = (RelativeLayout) findViewById(R.id.b_s);
		currentModel=(Button) findViewById(R.id.home_outsecurity);
		mBSGohome=(Button) findViewById(R.id.bs_setting_gohome);
		mBSGohome.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				BasicSetting.this.startActivity(new Intent(BasicSetting.this, EhomeActivity.class));
				BasicSetting.this.finish();
			}
		});
		goback=(Button) findViewById(R.id.bs_goback);
		goback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				BasicSetting.this.finish();
			}
		});
		mGridView=(GridView) findViewById(R.id.ba_setting);
		mGridView.setAdapter(new ImgAdapter(this, mItemImgIds, mItemTexts));
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			private Intent mIntent;

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position" + position);
				// Cases 0 and 1 replace SettingActivity with EhomeUIActivity through setClass and
				// pass the layout id and class name as extras.
				mIntent = new Intent(BasicSetting.this, SettingActivity.class);
				switch (position) {
				case 0:
					mIntent.putExtra("layoutId",R.layout.ring_setting);
					mIntent.putExtra("className", RingSetting.class.getName());
					mIntent.setClass(BasicSetting.this, EhomeUIActivity.class);
					BasicSetting.this.startActivity(mIntent);
					break;
				case 1:
					mIntent.setClass(BasicSetting.this,EhomeUIActivity.class);
					mIntent.putExtra("layoutId",R.layout.setbackground);
					mIntent.putExtra("className",SetBackground.class.getName());
					BasicSetting.this.startActivity(mIntent);
					break;
				case 2:
					startActivity(new Intent(BasicSetting.this,
							SlideSetting.class));
					break;
				case 3:
					
						TcpSendData.sendGetSceneInfoEvt();
						progressDialog.show();
						// Gives the scene-info reply 6 seconds; if "20481zwave" has not arrived by
						// then, the spinner closes and a toast is shown.
						Message msg = mProgressHandler.obtainMessage(clear_dialog);
						mProgressHandler.sendMessageDelayed(msg, 6000);
						TextView tv = new TextView(BasicSetting.this);
						tv.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
						tv.setText(BasicSetting.this.getString(R.string.zwave_update));
						tv.setTextColor(Color.WHITE);
						// Built here but shown only by the receiver when the "20481zwave" reply
						// arrives.
						dialog = new EhomeDialog(BasicSetting.this, tv);
						dialog.setTitle(R.string.zwave_bg)
								.setOnPositiveClickListener(new OnClickListener() {
									public void onClick(View v) {
										dialog.dimiss();
										
										//只有挂载上sd卡才进行下载
										if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
											downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									        downloadDialog.setTitle(R.string.prompt);
									        downloadDialog.setMessage("Down Loading...");
									        downloadDialog.show();
									        // Scenes download one after another on this thread, so
									        // the spinner is cancelled only after the last one has
									        // been tried.
									        new Thread(){
									        	public void run(){
									        		for (int i = 0; i < ZwaveDataProcess.sceneId.length; i++) {
														download(ZwaveDataProcess.sceneId[i]);
														System.out.println("-------------start download----");
													}
									        		if (downloadDialog.isShowing()) {
									        			downloadDialog.cancel();
													}
									        	}
									        }.start();
											
										} else {
											Toast.makeText(BasicSetting.this, R.string.checkSD,Toast.LENGTH_SHORT).show();
										}
										
									}
								}).setOnNegativeButtonClickListener(
										new OnClickListener() {
											public void onClick(View v) {
												dialog.dimiss();
											}
										});
					
					break;
				default:
					break;
				}

			}
		});
	}
	
	/**
	 * Opens a new socket for each scene, sends a 7-byte request ending in the scene id, then reads
	 * a 7-byte reply header and the image body into a 1 MiB buffer. The body is saved as
	 * <replySceneId>.jpg. Errors are caught and logged here, so the caller's loop goes on to the
	 * next scene.
	 */
	private void download(final byte sceneId) {
		Socket picSocket = null;
		boolean retry = false;
		InputStream in = null;
		FileOutputStream fop = null;
		try {
			byte[] header = new byte[7];
			byte[] imagebuffer = new byte[1048576];
			if (!retry) {
				 picSocket = new Socket();
				 // A timeout of 0 makes connect wait with no limit, so an unreachable server holds
				 // the worker thread.
				 picSocket.connect(new InetSocketAddress(TcpClient.serverIPAddress,49081), 0);
				 byte[] senddata = new byte[7];

				 senddata[0] = 0;
				 senddata[1] = 1;
				 senddata[2] = 0;
				 senddata[3] = 0;
				 senddata[4] = 0;
				 senddata[5] = 1;
				 senddata[6] = sceneId;
				 OutputStream output = picSocket.getOutputStream();
				 in = picSocket.getInputStream();
				 output.write(senddata);
				 output.flush();
			}
			if (in != null) {

				 // The reply header is also 7 bytes, read in full even when it arrives in parts.
				 // Bytes 2 to 5 hold a length that includes one extra byte, and byte 6 holds the
				 // scene id.
				 new DataInputStream(in).readFully(header, 0, 7);
				 // The header byte is signed, so ids above 127 give negative file names; 0x85
				 // becomes -123.
				 int replySceneId = header[6];
				 byte[] length = new byte[4];
				 length[0] = header[2];
				 length[1] = header[3];
				 length[2] = header[4];
				 length[3] = header[5];

				 int len = 0;
				 // Subtracting the extra byte yields the image size: a decoded value of 5001 gives
				 // 5000 bytes. A value of 0 or less skips reading and writing.
				 len = DataConversion.hBytesToInt(length) - 1;
				 // The buffer holds 1048576 bytes; a larger length goes to the catch block like
				 // any other failure.
				 if (len > imagebuffer.length) {
					 throw new IOException("image length " + len + " exceeds buffer size " + imagebuffer.length);
				 }
				 
				 System.out.println("-----------int----" + len);
				 if (len > 0) {
					 int offset = 0;
					 int bytesRead;
					 // A single read may return fewer bytes than asked, so reads continue at
					 // offset until len bytes arrive or the stream ends; for 5000 bytes, reads of
					 // 4096 and 904 finish the loop.
					 do {
					 	bytesRead = in.read(imagebuffer, offset, len - offset);
					 	if (bytesRead != -1) {
					 		offset += bytesRead;
					 	}
					 } while (len - offset > 0 && bytesRead != -1);
					 System.out.println("----------buffer---length----" +imagebuffer.length);
				    // bytesRead is -1 only when the stream ended before len bytes arrived, and
				    // then no file is written.
				    if( bytesRead != -1){
				        System.out.println("-----1111111112222222--"+ path);
				        File newdir = new File(path);
				        File newfile = new File(path+"/"+replySceneId+".jpg");
				        if(!newdir.exists()){
				      	   newdir.mkdirs();
				        }
				        // createNewFile leaves an existing file in place, but FileOutputStream
				        // truncates it, so an earlier image for the same id is replaced.
				        newfile.createNewFile();
				        fop =new FileOutputStream(newfile);
				        fop.write(imagebuffer, 0, len);
				        fop.flush();
				        fop.close();
				      }
				 }
	       }
		} catch (Exception e) {
			e.printStackTrace();
			// The timeout toast shows only while downloadDialog is still up, so after the first failed
			// scene later failures stay silent.
			if (downloadDialog.isShowing()) {
				downloadDialog.cancel();
				timeoutToast.show();
			}
			// Closes a file left open if writing failed partway.
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (picSocket != null) {
				try {
					picSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Clearing the reference stops the close below from running a second time on the
				// error path.
				picSocket=null;
			}
					
		}
		// On success the socket is closed here, which also closes its input and output streams.
		if (picSocket != null) {
			try {
				picSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showToast(int id) {
		mToast.setText(id);
		mToast.show();
	}
	@Override
	protected void onStart() {
		// Decremented on start and incremented on stop so each visible period changes the shared
		// counter by zero overall; the broadcast follows each change.
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Records this class as the last activity to stop.
		Constant.ACTIVITYCLASS =getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The receiver only gets these actions while the activity is resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("20490");
		filter.addAction("20501");
		filter.addAction("-28670");
		filter.addAction("tecom.broadcast.finishsetting");
		filter.addAction("-28671");
		filter.addAction("20481zwave");
		registerReceiver(myReceiver, filter);
		// In demo mode no mode query is sent, so the button text changes only when a later
		// broadcast arrives.
		if (!RegisterActivity.isdemo) {
			TcpSendData.sendQueryCurrentSecurityModeCmd();
		}
		FileUtils.setBackground(relativeLayout);
		isRunning = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		Log.i("clo", "SettingActivity destroyed");
		super.onDestroy();
	}

	/*
	 * 根据当前的防区模式，显示当前防区模式button的文字内容。
	 */
	private void setCurrentMode(){
		// Values 0 to 5 each select a button text; any other value leaves the current text
		// unchanged.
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
	
	SettingReceiver myReceiver = new SettingReceiver();
	/**
	 * "20501" only updates the button. "-28670" and "-28671" close the screen when any zone set to
	 * status 2 or 3 in the current mode has an alarm status other than 1. "-28671" skips that
	 * check in mode 0 and does not update the button. "20481zwave" ends the scene-info wait.
	 */
	private class SettingReceiver extends BroadcastReceiver{
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("20501")) {
				setCurrentMode();
			} else if (action.equals("-28670")) {
				for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
					// DPSettingStatus is indexed first by security mode, then by zone.
					byte zoneStatus = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
					byte alarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];
					if (zoneStatus == 2 || zoneStatus == 3) {
						if (alarmStatus != 1) {
							BasicSetting.this.finish();
							break;
						}
					}
				}
				// Runs even after finish was called in the loop above, since finish does not
				// return early.
				setCurrentMode();
			}else if (action.equals("tecom.broadcast.finishsetting")) {
				Log.i("clo", "closing SettingActivity");
				BasicSetting.this.finish();
	
			}else if (action.equals("-28671")) {
				if (TcpProcessAcceptedData.currentSecurityMode != 0) {
					for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
						byte zoneStatus = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
						byte alarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];
						if (zoneStatus == 2 || zoneStatus == 3) {
							if (alarmStatus != 1) {
								BasicSetting.this.finish();
								break;
							}
						}
					}
				}
			}else if (action.equals("20481zwave")) {
				progressDialog.dismiss();
				// Stops the pending timeout so the "get data" toast does not appear after a reply.
				mProgressHandler.removeMessages(clear_dialog);
				System.out.println("-------------receive download----");
				dialog.show();
			}
		}
		
	}

}
