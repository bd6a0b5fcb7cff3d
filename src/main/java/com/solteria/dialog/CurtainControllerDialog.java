/*
 * Controls one curtain device from a dialog with open, close and stop buttons. Each tap posts a
 * Handler message, and handling it sends the matching text command through TcpSendData for the
 * stored device id. In demo mode no buttons are bound, so taps do nothing.
 */
package com.solteria.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Device;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * Description: 窗帘设备对话框
 */
public class CurtainControllerDialog extends AlertDialog implements android.view.View.OnClickListener {

	/**
	 * Handler message codes; the switch in handleMessage only needs them to be distinct.
	 */
	public static final byte OPEN = 28;
	public static final byte CLOSE = 29;
	public static final byte STOP = 30;
	/**
	 * Command strings sent verbatim as the value of a set command.
	 */
	public static final String OPEN_CMD = "open";
	public static final String CLOSE_CMD = "close";
	public static final String STOP_CMD = "stop";

	Device mDevice;
	String mDeviceId;
	ImageButton mOpenCurtain;
	ImageButton mCloseCurtain;
	ImageButton mStopCurtain;
	
	TimerTask sendTask;
	Timer timer;
	
	/**
	 * Bound to the thread that builds the dialog, so open, close and stop are handled in tap
	 * order.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN:
				openCurtain();
				break;
			case CLOSE:
				closeCurtain();
				break;
			case STOP:
				stopCurtain(); 
				break;
			default:
				break;
			}
		};
	};
	int mOpenPercent = 50;  //窗帘打开的百分比
	
	public CurtainControllerDialog(Context context) {
		super(context);
	}

	public CurtainControllerDialog(Context context, Device device) {
		super(context);
		mDevice = device;
		// Builds the id string once for all commands, so device must be non-null here.
		mDeviceId = new String(mDevice.getDeviceId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here the feature is requested before super.onCreate, which is still ahead of
		// setContentView as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.curtain_dialog);
		initUI();
	}

	
	private void initUI() {
		if (!RegisterActivity.isdemo) {
			mOpenCurtain = (ImageButton) findViewById(R.id.curtain_open);
			mCloseCurtain = (ImageButton) findViewById(R.id.curtain_close);
			mStopCurtain = (ImageButton) findViewById(R.id.curtain_stop);

			mOpenCurtain.setOnClickListener(this);
			mCloseCurtain.setOnClickListener(this);
			mStopCurtain.setOnClickListener(this);
		}
	}
	
	public void onBackPressed() {
		System.out.println("back key pressed");
		super.onBackPressed();
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.curtain_open:
			handler.sendEmptyMessage(OPEN);
			break;
		case R.id.curtain_stop:
			handler.sendEmptyMessage(STOP);
			break;
		case R.id.curtain_close:
			handler.sendEmptyMessage(CLOSE);
			break;
		default:
			break;
		}
	}

	private void openCurtain() {
		TcpSendData.sendSetCmdEvt(mDeviceId, OPEN_CMD);
		System.out.println("==================== send open curtain cmd add by kestrel");
	}

	private void closeCurtain() {
		TcpSendData.sendSetCmdEvt(mDeviceId, CLOSE_CMD);
		System.out.println("==================== send close curtain cmd add by kestrel");
	}

	private void stopCurtain() {
		// Drops any open or close messages still queued, so a stop tap is not followed by a stale
		// move command; stop itself is then sent.
		handler.removeMessages(OPEN);
		handler.removeMessages(CLOSE);
		
		TcpSendData.sendSetCmdEvt(mDeviceId, STOP_CMD);
		System.out.println("==================== send stop curtain cmd add by kestrel");
	}
}
