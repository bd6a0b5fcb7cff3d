/*
 * Controls one air conditioner from a dialog. On creation it reads the current mode and
 * temperature from the device's value string; each button tap then posts a Handler message, and
 * handling it sends a set command through TcpSendData and refreshes the label. Mode and
 * temperature are kept locally in currentMode and currentTemperature, and each temperature or mode
 * command carries both as "mode,temperature". In demo mode no views are bound, so taps do nothing.
 */
package com.solteria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Device;

/** 
 * Description: 空调设备对话框
 */
public class AirConditonDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Handler message codes; onClick maps each button id to one of them and handleMessage maps
	 * each back to an action.
	 */
	public static final int POWER = 5; 
	public static final int ADD_TEMP = 1;
	public static final int SUB_TEMP = 2;
	public static final int COLD_MODE = 3;
	public static final int WARM_MODE = 4;
	/**
	 * increaseTemp and minusTemp clamp the temperature to 20..27 inclusive.
	 */
	public static final int HIGHEST_TEMP = 27; // 最高温度
	public static final int LOWEST_TEMP = 20;  // 最低温度
	Device mDevice;
	String mDeviceId;
	ImageButton mPower;
	ImageButton mIncreaseTemp;  // 增加温度
	TextView mTempTextView;
	ImageButton mMinusTemp;
	ImageButton mColdMode;
	ImageButton mWarmMode;
	
	/**
	 * Starts at the lowest value and keeps it unless initUI parses a temperature from the device
	 * value.
	 */
	int currentTemperature = LOWEST_TEMP;
	String currentMode = "";
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so queued
	 * commands run one at a time in tap order on that thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POWER:
				power();
				break;
			case ADD_TEMP:
				increaseTemp();
				break;
			case SUB_TEMP:
				minusTemp();
				break;
			case COLD_MODE:
				coldMode();  //冷模式
				break;
			case WARM_MODE:
				warmMode();  // 暖模式
				break;
			default:
				break;
			}
		};
		
	};
	
	public AirConditonDialog(Context context) {
		super(context);
	}

	public AirConditonDialog(Context context, Device device) {
		super(context);
		mDevice = device;
		// Builds the id string once; every command this dialog sends uses it, and device must be
		// non-null here.
		mDeviceId = new String(mDevice.getDeviceId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.airconditon_dialog);
		initUI();
	}
	
	public void onBackPressed() {
		System.out.println("back key pressed");
		super.onBackPressed();
	};
	
	private void initUI() {
		if (!RegisterActivity.isdemo) {
			mTempTextView = (TextView) findViewById(R.id.text_temperature);

			mPower = (ImageButton) findViewById(R.id.btn_power);
			mPower.setOnClickListener(this);

			mIncreaseTemp = (ImageButton) findViewById(R.id.btn_add_temp);
			mIncreaseTemp.setOnClickListener(this);
			mMinusTemp = (ImageButton) findViewById(R.id.btn_sub_temp);
			mMinusTemp.setOnClickListener(this);
			mColdMode = (ImageButton)findViewById(R.id.clod_mode);
			mColdMode.setOnClickListener(this);
			mWarmMode = (ImageButton) findViewById(R.id.warm_mode);
			mWarmMode.setOnClickListener(this);
			
			System.out.println(mDevice.getDeviceValue());
			// the device value ends with the 4-letter mode and holds the temperature at 3..5
			currentMode = mDevice.getDeviceValue().substring(mDevice.getDeviceValue().length()- 4, mDevice.getDeviceValue().length());
			try {
				// Characters 3 and 4 must be digits. If they are not, the exception is caught, the
				// temperature stays at the lowest, 20, and the text is not set.
				currentTemperature = Integer.valueOf(mDevice.getDeviceValue().substring(3, 5));
				mTempTextView.setText(currentMode + " " + currentTemperature + "℃");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		// Taps only enqueue messages; the work runs later when the handler processes them.
		switch (v.getId()) {
		case R.id.btn_power:
			handler.sendEmptyMessage(POWER);
			break;
		case R.id.btn_add_temp:
			handler.sendEmptyMessage(ADD_TEMP);
			break;
		case R.id.btn_sub_temp:
			handler.sendEmptyMessage(SUB_TEMP);
			break;
		case R.id.warm_mode:
			handler.sendEmptyMessage(WARM_MODE);
			break;
		case R.id.clod_mode:
			handler.sendEmptyMessage(COLD_MODE);
			break;
		default:
			break;
		}
	}

	// 增加温度
	private void increaseTemp() {
		// Any exception from sending or from updating the label is printed and swallowed, and by
		// then currentTemperature has already changed.
		try {
			currentTemperature ++;
			// At the cap the value is pulled back and nothing is sent: at 27 a tap makes 28, which
			// resets to 27 and only refreshes the label, while 26 becomes 27 and sends "mode,27".
			if (currentTemperature > HIGHEST_TEMP) {
				currentTemperature = HIGHEST_TEMP;
			}else {
				TcpSendData.sendSetCmdEvt(mDeviceId, currentMode+","+currentTemperature);
			}
			mTempTextView.setText(currentMode+" "+currentTemperature+"℃");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//降低温度
	private void minusTemp() {
		try {
			currentTemperature --;
			// Mirrors increaseTemp: at 20 a tap resets to 20 without sending, and from 21 it sends
			// "mode,20".
			if (currentTemperature < LOWEST_TEMP) {
				currentTemperature = LOWEST_TEMP;
			}else {
				TcpSendData.sendSetCmdEvt(mDeviceId, currentMode+","+currentTemperature);
			}
			mTempTextView.setText(currentMode+" "+currentTemperature+"℃");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 制暖
	private void warmMode() {
		try {
			// A mode change always sends and keeps the current temperature, e.g. "warm,24".
			currentMode = "warm";
			TcpSendData.sendSetCmdEvt(mDeviceId, currentMode+","+currentTemperature);
			mTempTextView.setText(currentMode+" "+currentTemperature+"℃"); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 制冷
	private void coldMode() {
		try {
			currentMode = "cold";
			TcpSendData.sendSetCmdEvt(mDeviceId, currentMode+","+currentTemperature);
			mTempTextView.setText(currentMode+" "+currentTemperature+"℃"); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void power() {
		try {
			// Sends the fixed "power" command with no mode or temperature, then switches the
			// button to the power-off style.
			TcpSendData.sendSetCmdEvt(mDeviceId, "power"); 
			mPower.setBackgroundResource(R.drawable.power_off_btn_style);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
