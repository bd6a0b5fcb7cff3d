/*
 * Shows a two-tile grid that opens EhomeUIActivity to record or to listen to a message. Each tile
 * passes a layout id and a class name as extras. A receiver registered in onStart refreshes the
 * security mode label from TcpProcessAcceptedData on the 20501 or -28670 broadcast. onStart also
 * sends a mode query unless RegisterActivity.isdemo is set. onStart and onStop lower and raise
 * Constant.NOTIFYSTATUS as a pair and broadcast after each change, and onStop records this class
 * in Constant.ACTIVITYCLASS.
 */
package com.solteria.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.ImgAdapter;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.FileUtils;

public class AudioMessage extends Activity implements OnClickListener,
		OnItemClickListener {

	private GridView mGridView;
	/**
	 * Icon order matches the text array and the cases in onItemClick: position 0 records and
	 * position 1 listens.
	 */
	private int[] mItemImgIds = { R.drawable.record_message,
			R.drawable.listen_message };
	private Button goback, gohome;
	private RelativeLayout relativeLayout;

	private Button currentModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_message);

		String[] mItemText = { getString(R.string.record_message),
				getString(R.string.listen_message) };

		mGridView = (GridView) findViewById(R.id.aud_message);
		mGridView.setAdapter(new ImgAdapter(this, mItemImgIds, mItemText));
		mGridView.setOnItemClickListener(this);

		gohome = (Button) findViewById(R.id.btn_message_gohome);
		gohome.setOnClickListener(this);

		goback = (Button) findViewById(R.id.aud_goback);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioMessage.this.finish();
			}
		});

		relativeLayout = (RelativeLayout) findViewById(R.id.audio_mess);
		currentModel = (Button) findViewById(R.id.home_outsecurity);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(AudioMessage.this, EhomeActivity.class));
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch (position) {
		case 0:
			// Both tiles start the same host activity; only the layoutId and className extras
			// differ between them.
			Intent mIntent = new Intent(AudioMessage.this, EhomeUIActivity.class);
			mIntent.putExtra("layoutId", R.layout.record_message);
			mIntent.putExtra("className", RecordMessage.class.getName());
			startActivity(mIntent);
			break;
		case 1:
			Intent intent = new Intent(AudioMessage.this, EhomeUIActivity.class);
			intent.putExtra("layoutId", R.layout.listen_message);
			intent.putExtra("className", ListenMessage.class.getName());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		FileUtils.setBackground(relativeLayout);
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Registered in onStart and removed in onStop, so the mode label updates only while the
		// screen is visible. The mode query is sent before the receiver is registered.
		IntentFilter filter = new IntentFilter("20501");
		filter.addAction("-28670");
		if(!RegisterActivity.isdemo)
		TcpSendData.sendQueryCurrentSecurityModeCmd();
		registerReceiver(receiver, filter);
		Constant.NOTIFYSTATUS--;
		// Sent as an ordered broadcast with no required permission, so receivers get it one at a
		// time. AlarmParametersSetting uses a plain sendBroadcast for the same action.
		sendOrderedBroadcast(new Intent("notification show action"), null);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		sendOrderedBroadcast(new Intent("notification show action"), null);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent i) {
			// Both filtered actions lead to the same refresh, and the intent itself is not read.
			setCurrentMode();
		}
	};

	private void setCurrentMode() {
		// Modes 0 to 5 each map to a label. Any other value leaves the button text unchanged.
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
