/*
 * Controls one audio device from a dialog with power, play, fast forward, backforward and volume
 * buttons. onClick maps each button to a message code, and the handler logs and sends the matching
 * fixed command string through TcpSendData with the stored device id. The layout is inflated from
 * the context given to the constructor, and in demo mode no buttons are bound, so taps do nothing.
 */
package com.solteria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Device;

/** 
 * Description: 音响设备对话框
 */
public class SoundControllerDialog extends Dialog implements android.view.View.OnClickListener {

	private Device mDevice;
	private String mDeviceId;

	/**
	 * Message codes 0 to 5; handleMessage pairs each with exactly one of the command strings
	 * below.
	 */
	public static final int POWER = 0;
	public static final int PLAY = 1;
	public static final int SPEED_UP = 2;
	public static final int SLOW_DOWN = 3;
	public static final int VOICE_UP = 4;
	public static final int VOICE_DOWN = 5;

	/**
	 * Sent verbatim as the value of a set command.
	 */
	public static final String POWER_CMD = "power";
	public static final String PLAY_CMD = "play";
	public static final String SPEED_UP_CMD = "fastforward";
	public static final String SLOW_DOWN_CMD = "backforward";
	public static final String VOICE_UP_CMD = "volumeup";
	public static final String VOICE_DOWN_CMD = "volumedown";

	ImageButton addSound;
	ImageButton slowDown;
	ImageButton play;
	ImageButton power;
	ImageButton moveFast;
	ImageButton subSound;

	/**
	 * Kept so onCreate can build a LayoutInflater from the same context.
	 */
	private Context mContext;

	public SoundControllerDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SoundControllerDialog(Context context, Device device) {
		super(context);
		mContext = context;
		mDevice = device;
		// Builds the id string once for all commands, so device must be non-null here.
		mDeviceId = new String(mDevice.getDeviceId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// With a null parent, the inflater ignores layout parameters on the XML root view.
		View view = layoutInflater.inflate(R.layout.sound_equip, null);

		setContentView(view);
		initUI();
	}

	public void onBackPressed() {
		System.out.println("back key pressed");
		super.onBackPressed();
	};

	private void initUI() {
		if (!RegisterActivity.isdemo) {
			addSound = (ImageButton) findViewById(R.id.add_sound);
			slowDown = (ImageButton) findViewById(R.id.slow_sound);
			play = (ImageButton) findViewById(R.id.play_sound);
			moveFast = (ImageButton) findViewById(R.id.fast_sound);
			subSound = (ImageButton) findViewById(R.id.sub_sound);
			power = (ImageButton) findViewById(R.id.power);

			addSound.setOnClickListener(this);
			slowDown.setOnClickListener(this);
			play.setOnClickListener(this);
			moveFast.setOnClickListener(this);
			subSound.setOnClickListener(this);
			power.setOnClickListener(this);
		}
	}

	/**
	 * Field initialisers run during construction, so the handler exists before onCreate binds any
	 * click listener.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POWER:
				power();
				break;
			case PLAY:
				playVoice();
				break;
			case SPEED_UP:
				speedUp();
				break;
			case SLOW_DOWN:
				slowDown();
				break;
			case VOICE_UP:
				voiceUp();
				break;
			case VOICE_DOWN:
				voiceDown();
				break;
			default:
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		// The button ids do not match the commands by name: add_sound sends volume up, sub_sound
		// volume down, slow_sound backforward and fast_sound fast forward.
		switch (v.getId()) {
		case R.id.power:
			handler.sendEmptyMessage(POWER);
			break;
		case R.id.add_sound:
			handler.sendEmptyMessage(VOICE_UP);
			break;
		case R.id.slow_sound:
			handler.sendEmptyMessage(SLOW_DOWN);
			break;
		case R.id.play_sound:
			handler.sendEmptyMessage(PLAY);
			break;
		case R.id.fast_sound:
			handler.sendEmptyMessage(SPEED_UP);
			break;
		case R.id.sub_sound:
			handler.sendEmptyMessage(VOICE_DOWN);
			break;
		default:
			break;
		}
	}

	private void slowDown() {
		// Each command is logged at error level under a fixed tag before it is sent.
		Log.e("kestrel", SLOW_DOWN_CMD);
		TcpSendData.sendSetCmdEvt(mDeviceId, SLOW_DOWN_CMD);
	}

	private void speedUp() {
		Log.e("kestrel", SPEED_UP_CMD);
		TcpSendData.sendSetCmdEvt(mDeviceId, SPEED_UP_CMD);
	}

	private void voiceUp() {
		Log.e("kestrel", VOICE_UP_CMD);
		TcpSendData.sendSetCmdEvt(mDeviceId, VOICE_UP_CMD);
	}

	private void voiceDown() {
		Log.e("kestrel", VOICE_DOWN_CMD);
		TcpSendData.sendSetCmdEvt(mDeviceId, VOICE_DOWN_CMD);
	}

	private void playVoice() {
		Log.e("kestrel", PLAY_CMD);
		TcpSendData.sendSetCmdEvt(mDeviceId, PLAY_CMD);
	}

	/**
	 * Sends the same "power" command on every tap; the dialog keeps no power state of its own.
	 */
	private void power() {
		Log.e("kestrel", POWER_CMD);
		TcpSendData.sendSetCmdEvt(mDeviceId, POWER_CMD);
	}

}
