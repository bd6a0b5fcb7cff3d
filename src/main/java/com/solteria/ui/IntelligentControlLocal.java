/*
 * Shows four switchable outputs as buttons whose images follow the cached states in
 * TcpProcessAcceptedData's static arrays. A short click sends a command that flips an output, and
 * a long click opens a dialog that renames it; commands go out through TcpSendData. Each command,
 * and the query sent from bind, shows a blocking spinner that closes when either of two reply
 * broadcasts arrives or after a 6 s timeout. The reply handler then repaints all four buttons.
 * bind must run before any click, and registerReceiver must be paired with unregisterReceiver.
 */
package com.solteria.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.DataConversion;

public class IntelligentControlLocal extends SubContent implements View.OnLongClickListener, View.OnClickListener {

	private Button do1;
	private Button do2;
	private Button do3;
	private Button do4;
	private TextView ttv1;
	private TextView ttv2;
	private TextView ttv3;
	private TextView ttv4;
	/**
	 * Id of the output last picked by a click or long click. The rename dialog's OK handler reads
	 * this field when it is pressed, not when the dialog opened, so a click on another output in
	 * between changes which output gets renamed.
	 */
	private byte doid;
	
	private LayoutInflater factory;
	private ProgressDialog progressDialog;
	
	private final static int clear_dialog = 0;
	private final static int display_dialog = 1;
	/**
	 * Compared with DOStatus bytes. Any stored value other than high is treated as off when
	 * toggling, and any value other than low shows the on image.
	 */
	private final static byte high = 1;
	private final static byte low = 2;
	
	/**
	 * Gets no broadcasts until registerReceiver has run.
	 */
	ControlReceiver myReceiver = new ControlReceiver();
	
	/**
	 * A display_dialog message schedules clear_dialog 6000 ms later, in place of any earlier one, so
	 * the spinner closes about 6 s after the last command even if no reply broadcast arrives.
	 */
	private Handler mProgressHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == clear_dialog){
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}else{
				// Example: commands at 0 s and 4 s leave one pending clear, so the spinner closes
				// at 10 s, not at 6 s.
				removeMessages(clear_dialog);
				Message message = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(message, 1000*6);
			}
		}
	};
	
	public IntelligentControlLocal(Context context, View mView) {
		super(context, mView);
	}

	@Override
	public void bind() {
		do1 = (Button)mView.findViewById(R.id.btn_device_out1);
		do1.setOnClickListener(this);
		ttv1 = (TextView)mView.findViewById(R.id.ttv_device_out1);
		do1.setOnLongClickListener(this);
		
		do2 = (Button)mView.findViewById(R.id.btn_device_out2);
		do2.setOnClickListener(this);
		ttv2 = (TextView)mView.findViewById(R.id.ttv_device_out2);
		do2.setOnLongClickListener(this);
		
		do3 = (Button)mView.findViewById(R.id.btn_device_out3);
		do3.setOnClickListener(this);
		ttv3 = (TextView)mView.findViewById(R.id.ttv_device_out3);
		do3.setOnLongClickListener(this);
		
		do4 = (Button)mView.findViewById(R.id.btn_device_out4);
		do4.setOnClickListener(this);
		ttv4 = (TextView)mView.findViewById(R.id.ttv_device_out4);
		do4.setOnLongClickListener(this);
		
		factory = LayoutInflater.from(mContext);
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Set after show(), so the dialog shows only a bare ProgressBar.
		progressDialog.setContentView(new ProgressBar(mContext));
		TcpSendData.sendQueryDOCmd();
		mProgressHandler.sendEmptyMessage(display_dialog);
	}

	@Override
	public boolean onLongClick(View v) {
		showDialog((Button)v);
		return true;
	}
	
	/**
	 * Button n maps to index n-1 of the DO arrays. The name is decoded from the stored UTF-8 bytes
	 * using the stored length. A button outside do1 to do4 leaves doid as it was and the name
	 * empty.
	 */
	private void showDialog(Button btn){
		String doName = "";
		if(btn == do1){
			doid = TcpProcessAcceptedData.DOId[0];
			doName = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[0], TcpProcessAcceptedData.DONameLength[0]);
		}else if(btn == do2){
			doid = TcpProcessAcceptedData.DOId[1];
			doName = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[1], TcpProcessAcceptedData.DONameLength[1]);
		}else if(btn == do3){
			doid = TcpProcessAcceptedData.DOId[2];
			doName = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[2], TcpProcessAcceptedData.DONameLength[2]);
		}else if(btn == do4){
			doid = TcpProcessAcceptedData.DOId[3];
			doName = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[3], TcpProcessAcceptedData.DONameLength[3]);
		}
		View namechange = factory.inflate(R.layout.change_do_name, null);
		
		final EditText edittext = (EditText)namechange.findViewById(R.id.detect_out_name);
		edittext.setText(doName);

		final EhomeDialog dialog = new EhomeDialog(mContext,namechange);

		dialog.setTitle(R.string.networkcamera_name_title)
		.setOnPositiveClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dimiss();
				Log.v("change do name", ""+doid);
				// Sends the edited text as the output's new name, then blocks the screen like any
				// other command.
				TcpSendData.sendChangeDONameCmd(doid, edittext.getText().toString());
				progressDialog.setCancelable(false);
				progressDialog.show();
				progressDialog.setContentView(new ProgressBar(mContext));
				mProgressHandler.sendEmptyMessage(display_dialog);
			}
		}).setOnNegativeButtonClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dimiss();
			}
		}).show();
	}

	/**
	 * Sends the opposite of the cached state. For example, DOStatus[2] == 1 (high) makes do3 send
	 * 2 (low), and any other stored value sends high. The button image changes only when a reply
	 * broadcast triggers refreshDoStatus.
	 */
	public void onClick(View v) {
		byte statustype = 0;
		if(v == do1){
			doid = TcpProcessAcceptedData.DOId[0];
			if(TcpProcessAcceptedData.DOStatus[0] == high){
				statustype = low;
			}else{
				statustype = high;
			}
		}else if(v == do2){
			doid = TcpProcessAcceptedData.DOId[1];
			if(TcpProcessAcceptedData.DOStatus[1] == high){
				statustype = low;
			}else{
				statustype = high;
			}
		}else if(v == do3){
			doid = TcpProcessAcceptedData.DOId[2];
			if(TcpProcessAcceptedData.DOStatus[2] == high){
				statustype = low;
			}else{
				statustype = high;
			}
		}else if(v == do4){
			doid = TcpProcessAcceptedData.DOId[3];
			if(TcpProcessAcceptedData.DOStatus[3] == high){
				statustype = low;
			}else{
				statustype = high;
			}
		}
		Log.v("send do control", ""+doid);
		TcpSendData.sendChangeDOTypeCmd(doid, statustype);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(new ProgressBar(mContext));
		mProgressHandler.sendEmptyMessage(display_dialog);
	}
	
	private void setBackground(byte type,View v){
		if(type == low){
			v.setBackgroundResource(R.drawable.btn_cop_lights_off);
		}else{
			v.setBackgroundResource(R.drawable.btn_cop_lights_on);
		}
	}

	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("20504");
		filter.addAction("20502");
		mContext.registerReceiver(myReceiver, filter);
	}

	@Override
	public void unregisterReceiver() {
		mContext.unregisterReceiver(myReceiver);
	}
	
	/**
	 * Index i of DOStatus paints button i+1.
	 */
	private void refreshDoStatus(){
		setBackground(TcpProcessAcceptedData.DOStatus[0], do1);
		setBackground(TcpProcessAcceptedData.DOStatus[1], do2);
		setBackground(TcpProcessAcceptedData.DOStatus[2], do3);
		setBackground(TcpProcessAcceptedData.DOStatus[3], do4);
	}
	
	private class ControlReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equalsIgnoreCase("20504")){
				
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				refreshDoStatus();
			}
			
			if(action.equalsIgnoreCase("20502")){
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				refreshDoStatus();
			}
		}
	}

}
