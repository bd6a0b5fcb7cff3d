/*
 * Shows a TV remote dialog whose six buttons each post a message code to a Handler, which maps the
 * code to a command word and passes it, with the device id, to TcpSendData.sendSetCmdEvt. A click
 * never sends anything itself; the work always goes through handleMessage. onCreate inflates the
 * layout and then calls initUI, which wires the buttons and creates a shared StringBuilder. A
 * nested adapter and a timed Runnable use that builder to collect tapped digits and empty it after
 * a pause.
 */
package com.solteria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Device;

import java.util.ArrayList;

public class TVControllerDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Device mDevice;
	private String mDeviceId;
	private ImageButton mAddChannel;
	private ImageButton mSubChannel;
	private ImageButton mAddSound;
	private ImageButton mSubSound;
	private ImageButton mMuteSound;
	private ImageButton mPower;
	/**
	 * Message codes: onClick sends one as msg.what and handleMessage switches on the same value,
	 * so each code must stay distinct.
	 */
	public static final int POWER =0;
	public static final int MUTE =1;
	public static final int VOICE_UP =2;
	public static final int VOICE_DOWN =3;
	public static final int CHANNEL_UP =4;
	public static final int CHANNEL_DOWN =5;
	
	/**
	 * Command words sent with the device id; each is used only by its matching private method.
	 */
	public static final String POWER_CMD = "power";
	public static final String MUTE_CMD = "mute";
	public static final String VOICE_UP_CMD = "volumeup";
	public static final String VOICE_DOWN_CMD = "volumedown";
	public static final String CHANNEL_UP_CMD  = "channelup";
	public static final String CHANNEL_DOWN_CMD = "channeldown";
	/**
	 * Bound to the thread that builds the dialog, so the command methods run there after onClick
	 * has returned.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POWER:
				power();
				break;
			case MUTE:
				muteVoice();
				break;
			case VOICE_UP:
				voiceUp();
				break;
			case VOICE_DOWN:
				voiceDown();
				
				break;
			case CHANNEL_UP:
				channelUp();
				break;
			case CHANNEL_DOWN:
				channelDown();
				break;
			default:
				break;
			}
		}
	};

	public TVControllerDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The device id is read once here, and every command sent later uses this stored value.
	 */
	public TVControllerDialog(Context context, Device device) {
		super(context);
		mContext = context;
		mDevice = device;
		mDeviceId = new String(mDevice.getDeviceId());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View content = LayoutInflater.from(mContext).inflate(R.layout.tv_dialog, null);
		setContentView(content);
		initUI();
	}
	@Override
	public void onBackPressed() {
		System.out.println("back key pressed");
		super.onBackPressed();
	}
	
	private void initUI(){
		// In demo mode nothing is wired: the buttons get no listeners and mChannel stays null.
		if (!RegisterActivity.isdemo){
			mAddChannel = (ImageButton) findViewById(R.id.add_channel);
			mSubChannel = (ImageButton) findViewById(R.id.sub_channel);
			mAddSound = (ImageButton) findViewById(R.id.add_voice);
			mSubSound = (ImageButton) findViewById(R.id.sub_voice);
			mMuteSound = (ImageButton) findViewById(R.id.mute_sound);
			mPower = (ImageButton) findViewById(R.id.power);
			mAddChannel.setOnClickListener(this);
			mSubChannel.setOnClickListener(this);
			mAddSound.setOnClickListener(this);
			mSubSound.setOnClickListener(this);
			mMuteSound.setOnClickListener(this);
			mPower.setOnClickListener(this);
			// Buffer for the digits that NumbersAdapter collects; clearChannel empties it.
			mChannel = new StringBuilder();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Maps a button id to a message code; the handler does the sending later, so this only
		// queues work.
		switch (v.getId()) {
		case R.id.add_channel:
			handler.sendEmptyMessage(CHANNEL_UP);
			break;
		case R.id.sub_channel:
			handler.sendEmptyMessage(CHANNEL_DOWN);
			break;
		case R.id.add_voice:
			handler.sendEmptyMessage(VOICE_UP);
			break;
		case R.id.sub_voice:
			handler.sendEmptyMessage(VOICE_DOWN);
			break;
		case R.id.mute_sound:
			handler.sendEmptyMessage(MUTE);
			break;
		case R.id.power:
			handler.sendEmptyMessage(POWER);
			break;

		default:
			break;
		}
	}

	private void channelDown(){
		Log.e("sharp", "channeldown");
		TcpSendData.sendSetCmdEvt(mDeviceId, CHANNEL_DOWN_CMD);
	}
	
	private void channelUp(){
		Log.e("sharp", "channelup");
		TcpSendData.sendSetCmdEvt(mDeviceId, CHANNEL_UP_CMD);
	}
	
	private void voiceUp(){
		Log.e("sharp", "volumeup");
		TcpSendData.sendSetCmdEvt(mDeviceId, VOICE_UP_CMD);
	}
	
	private void voiceDown(){
		Log.e("sharp", "volumedown");
		TcpSendData.sendSetCmdEvt(mDeviceId, VOICE_DOWN_CMD);
	}
	
	private void muteVoice(){
		Log.e("sharp", "mute");
		TcpSendData.sendSetCmdEvt(mDeviceId, MUTE_CMD);
	}
	
	private void power(){
		Log.e("sharp", "source");
		TcpSendData.sendSetCmdEvt(mDeviceId, POWER_CMD);
	}
	
	
	
	/**
	 * Makes a 50x50 px button for each entry of mList. A recycled Button from convertView is
	 * reused, so the background, colour, text and listener are set on every call to replace the
	 * values from its old position.
	 */
	class NumbersAdapter extends ArrayAdapter<String> {

		private Context mContext;
		ArrayList<String> mList;

		public NumbersAdapter(Context context, ArrayList<String> list) {
			super(context, 0, list);
			mContext = context;
			mList = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button button;
			if (convertView == null) {
				button = new Button(mContext);
				button.setLayoutParams(new AbsListView.LayoutParams(50,50));
				button.setPadding(1, 1, 1, 1);
			}else{
				button = (Button) convertView;
			}
			button.setBackgroundResource(R.drawable.btn_black_style);
			button.setTextColor(Color.WHITE);
			button.setText(mList.get(position));
			// Positions 9 and 11 only print their label, while every other position appends its
			// label to mChannel. For example, tapping positions 1 and then 2 within 800 ms joins
			// both labels in mChannel until clearChannel runs.
			if (position!=9&&position!=11){
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// restart the delay so digits typed in quick succession form one channel number
						channelHandler.removeCallbacks(clearChannel);
						channelHandler.postDelayed(clearChannel, 800);
						mChannel.append(mList.get(position));
					}
				});
			}else{
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						System.out.println(mList.get(position)+"positon "+position);
					}
				});
			}
			return button;
		}

	}
	
	
	
	private StringBuilder mChannel;
	/**
	 * Runs clearChannel once the 800 ms delay set in NumbersAdapter has passed with no further
	 * tap.
	 */
	private final Handler channelHandler = new Handler();
	
	/**
	 * Prints the collected digits and empties mChannel, so the next tap starts a new number.
	 */
	private final Runnable clearChannel = new Runnable() {
		
		@Override
		public void run() {
			System.out.println(mChannel.toString());
			mChannel.delete(0, mChannel.length());
		}
	};
}
