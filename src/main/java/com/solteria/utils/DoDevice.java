/*
 * A draggable on/off tile for a DO output: a vertical layout with an icon and a name label, shown
 * as its own system-alert window. Its position is held in params and moved with
 * WindowManager.updateViewLayout. A drag moves the window, while a short tap posts CLICKED to
 * handler, which sends the opposite on/off command through TcpSendData, shows the new state at
 * once and schedules a TIME_OUT message. When timeOutHandler receives that message it inverts the
 * value again, so the tile returns to the old state unless the message is removed first.
 */
package com.solteria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.ui.DoControllerActivity;
import com.solteria.ui.TcpSendData;

/**
 * DO设备
 * 
 */
public class DoDevice extends LinearLayout {
	/**
	 * Elapsed-realtime milliseconds at touch down and touch up; a tap needs their difference to be
	 * under 800.
	 */
	long startTime;
	long endTime;
	/* 拖动范围 */
	private static final int MOVE_RANGE = 20;
	private WindowManager mWindowManager;
	/* 当前手指距离原点的坐标 */
	private float orginX = 0, orginY = 0;
	/* 当前手指距离当前the holding image view的位置差 */
	private float insideX = 0, insideY = 0;

	private final int CLICKED = 0;
	private final int MOVE = 1;
	private final int WIDTH = 110;
	private final int HIEGHT = 100;
	public final int TIME_OUT = 100;
	/* the holding image view的x,y坐标 */
	public WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private float endX = 0, endY = 0;
	/* 点击时的坐标 */
	private float startX = 0, startY = 0;
	private String mDeviceId;
	private String mDeviceName;
	private String mValue;
	private TextView mLabelView;
	private ImageView mIconView;
	int mUnkownStateImage;
	int mOnStateImage;
	int mOffStateImage;
	public Vibrator vibrator;
	private Context mContext;

	/**
	 * Builds no child views and leaves the value null, so setValue only stores the value, and
	 * getCurrentImageId throws until a value is set.
	 */
	public DoDevice(Context context) {
		super(context);

		mWindowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		mContext = context;
		setImage();
		initiLayoutParams();
	}

	/**
	 * context must be a DoControllerActivity, because its vibrator is read through a cast. value
	 * must not be null, since getCurrentImageId calls contains on it.
	 */
	public DoDevice(Context context, String id, String name, String value) {
		super(context);

		mWindowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mContext = context;
		mDeviceId = id;
		mDeviceName = name;
		mValue = value;
		vibrator = ((DoControllerActivity) mContext).mVibrator;

		setImage();
		mLabelView = new TextView(context);
		mIconView = new ImageView(context);
		mLabelView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		mLabelView.setGravity(Gravity.CENTER);
		mLabelView.setText(mDeviceName);

		mIconView.setBackgroundResource(getCurrentImageId());
		mIconView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 65));
		initiLayoutParams();
		addView(mIconView);
		addView(mLabelView);
	}

	/* 初始化 */
	private void initiLayoutParams() {
		// The system-alert type makes the tile a floating window. It is not focusable and not
		// touch-modal, so touches outside it go to the windows behind.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.format = 1;
		// Window size is fixed at 110 by 100 pixels; the icon inside takes 65 of that height.
		params.width = WIDTH;
		params.height = HIEGHT;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.background);
	}

	/* 触摸屏幕怎处理 */
	public boolean onTouchEvent(MotionEvent event) {

		orginX = event.getRawX();
		// Raw screen Y minus the status bar height, so Y is measured from below the status bar,
		// the same frame used for params.y here.
		orginY = event.getRawY() - DoControllerActivity.STATUS_BAR_HEIGHT;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The finger's offset inside the tile, kept so that updateView moves the window
			// without it jumping under the finger.
			insideX = event.getX();
			insideY = event.getY();
			startX = (int) event.getRawX();
			startY = event.getRawY()
					- DoControllerActivity.STATUS_BAR_HEIGHT;
			startTime = SystemClock.elapsedRealtime();
			break;
		case MotionEvent.ACTION_MOVE:
			updateView();
			break;
		case MotionEvent.ACTION_UP:
			endTime = SystemClock.elapsedRealtime();
			endX = event.getRawX();
			endY = event.getRawY() - DoControllerActivity.STATUS_BAR_HEIGHT;
			// Example: down at (100, 200) and up at (110, 215) after 500 ms is a click, since 10
			// and 15 are within 20 and 500 is under 800. A move of 30 pixels, or a hold of 800 ms
			// or more, sends nothing.
			if (Math.abs(startX - endX) <= MOVE_RANGE
					&& Math.abs(startY - endY) <= MOVE_RANGE
					&& endTime - startTime < 800)
				handler.sendEmptyMessage(CLICKED);
			break;
		}
		return false;
	}

	/* 开关操作handler */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLICKED:
				System.out.println("Click...");
				if (vibrator != null)
					vibrator.vibrate(100);
				// A value containing neither keyword sends no command, but the icon refresh and
				// the timeout below still run.
				if (mValue.contains("on")) {
					TcpSendData.sendSetCmdEvt(mDeviceId, "off");
					System.out.println("TcpSendData.sendSetCmdEvt "
							+ mDeviceId + " off");
					mValue = "off";
				} else if (mValue.contains("off")) {
					TcpSendData.sendSetCmdEvt(String.valueOf(mDeviceId), "on");
					System.out.println("TcpSendData.sendSetCmdEvt "
							+ mDeviceId + " on");
					mValue = "on";
				}
				setValue(mValue);
				// Starts the revert timer. For example, a tap on "on" sends and shows "off", and
				// GETDATATIMEOUT ms later timeOutHandler flips the tile back to "on".
				Message timeOutMsg = timeOutHandler.obtainMessage();
				timeOutMsg.what = TIME_OUT;
				timeOutHandler.sendMessageDelayed(timeOutMsg,
						Constant.GETDATATIMEOUT);
				break;
			case MOVE:
				System.out.println("Drug...");
				break;
			}
		};
	};

	/* the holding image view移动操作 */
	private void updateView() {
		// Example: a finger at (300, 250), with the status bar already subtracted, and an inside
		// offset of (40, 30) puts the window at (260, 220).
		params.x = (int) (orginX - insideX);
		params.y = (int) (orginY - insideY);
		mWindowManager.updateViewLayout(this, params);
	}

	public void setDeviceName(String name) {
		mDeviceName = name;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * mDeviceId is already a String, so valueOf returns it unchanged, or the text "null" when it
	 * is unset.
	 */
	public String getDeviceId() {
		return String.valueOf(mDeviceId);
	}

	/**
	 * DO tiles use the light icons; the unknown and on states share the open image.
	 */
	private void setImage() {
		mUnkownStateImage = R.drawable.zwave_light_open;
		mOnStateImage = R.drawable.zwave_light_open;
		mOffStateImage = R.drawable.zwave_light_close;
	}

	public int getCurrentImageId() {
		int imagId = 0;
		// Substring match with "on" tested before "off"; a null value throws.
		if (mValue.contains("on")) {
			imagId = mOnStateImage;
		} else if (mValue.contains("off")) {
			imagId = mOffStateImage;
		} else {
			imagId = mUnkownStateImage;
		}
		return imagId;
	}

	public void setValue(String value) {
		mValue = value;
		// mIconView exists only when the four-argument constructor was used, so the one-argument
		// form just stores the value.
		if (mIconView != null)
			mIconView.setBackgroundResource(getCurrentImageId());
	}

	public String getValue() {
		return mValue;
	}

	/* 超时后恢复开关状态 */
	public Handler timeOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Inverts whatever the value is when the message arrives, so it undoes the tap's
			// change only if nothing else set the value in the meantime.
			if (mValue.contains("on")) {
				mValue = "off";
			} else if (mValue.contains("off")) {
				mValue = "on";
			}
			setValue(mValue);
		}

	};
}
