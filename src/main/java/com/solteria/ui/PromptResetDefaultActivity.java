/*
 * Shows a prompt whose text is chosen by the byte extra "reset_type". resetType carries type 0x09
 * from onCreate to cancelDialog, where dismissing either just finishes the activity or, for 0x09,
 * cancels notifications with six IDs, stops six services and ends the process.
 */
package com.solteria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.service.AlarmService;
import com.solteria.service.BeepService;
import com.solteria.service.ControlService;
import com.solteria.service.NotifyService;
import com.solteria.service.RingService;
import com.solteria.service.TcpAcceptData;
import com.solteria.utils.Constant;

public class PromptResetDefaultActivity extends Activity {

	private byte resetType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_default_prompt);
		TextView textView = (TextView) findViewById(R.id.tv_btn_reset_default_prompt);
		Intent intent = getIntent();
		// A missing extra reads as 0x00. Types 0x00 and 0x02 show prompt1, 0x03 shows prompt2,
		// 0x04 shows prompt3 and 0x09 shows prompt4; any other value keeps the layout's own text.
		byte type = intent.getByteExtra("reset_type", (byte) 0x00);
		System.out.println(type);
		if (type == 0x00) {
			System.out.println("reset_default_prompt1 is "
					+ getString(R.string.reset_default_prompt1));
			textView.setText(getString(R.string.reset_default_prompt1));
		}
		if (type == 0x02) {
			System.out.println("reset_default_prompt1 is "
					+ getString(R.string.reset_default_prompt1));
			textView.setText(getString(R.string.reset_default_prompt1));
		}
		if (type == 0x03) {
			System.out.println("reset_default_prompt2 is "
					+ getString(R.string.reset_default_prompt2));
			textView.setText(getString(R.string.reset_default_prompt2));
		}
		if (type == 0x04) {
			System.out.println("reset_default_prompt2 is "
					+ getString(R.string.reset_default_prompt3));
			textView.setText(getString(R.string.reset_default_prompt3));
		}
		if (type == 0x09) {
			// Only type 0x09 is stored; for the others resetType keeps its default 0 and
			// cancelDialog takes the finish path.
			resetType=0x09;
			System.out.println("reset_default_prompt is 09");
			textView.setText(getString(R.string.reset_default_prompt4));
		}

	}

	/**
	 * Its public (View) signature fits an android:onClick handler. Cancelling and stopping come
	 * before killProcess, since nothing after that call runs in this process.
	 */
	public void cancelDialog(View v) {
		if (resetType==0x09) {
			Constant.mNotificationManager.cancel(0);
			Constant.mNotificationManager.cancel(98765);
			Constant.mNotificationManager.cancel(R.layout.change_camera_name);
			Constant.mNotificationManager.cancel(R.drawable.activate_bg);
			Constant.mNotificationManager.cancel(R.drawable.activate_on);
			Constant.mNotificationManager.cancel(R.drawable.launcher_72);
			stopService(new Intent(this, ControlService.class));
			stopService(new Intent(this, TcpAcceptData.class));
			stopService(new Intent(this, NotifyService.class));
			stopService(new Intent(this, RingService.class));
			stopService(new Intent(this, AlarmService.class));
			stopService(new Intent(this, BeepService.class));

			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			finish();
		}
	}
}
