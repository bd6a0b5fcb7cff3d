/*
 * Lets the user view and edit four call-out numbers: bind queries them over TcpSendData, and the
 * reply arrives as a "28680" broadcast that ResultReceiver forwards to ResultHandler, which
 * decodes TcpProcessAcceptedData into num1–num4 and the four fields. Save sends set commands only
 * for fields that differ from the last decoded values, then queries again. While waiting,
 * mProgressHandler closes the spinner after 6 seconds and handler shows a failure toast after
 * Constant.GETDATATIMEOUT; a reply stops both timers. registerReceiver must be in place before the
 * reply arrives and must pair with unregisterReceiver.
 */
package com.solteria.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;

public class OuterNumSetting extends SubContent implements View.OnClickListener {
	private EditText et1, et2, et3, et4;
	private Button save;

	private BroadcastReceiver broadcastReceiver;
	/**
	 * Last values decoded from a reply, starting empty; onClick compares each field against these,
	 * so unchanged numbers are not resent.
	 */
	private String num1 = "", num2 = "", num3 = "", num4 = "";
	/**
	 * Message codes for mProgressHandler: any code other than clear_dialog, here show_dialog,
	 * schedules clear_dialog 6000 ms later.
	 */
	private static final int clear_dialog = 0, show_dialog = 1;
	private ProgressDialog progressDialog;
	private Handler mProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// clear_dialog arrives 6000 ms after show_dialog unless dismissDialog removed it
			// first.
			if (msg.what == clear_dialog) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext.getApplicationContext(),
						R.string.get_data, Toast.LENGTH_LONG).show();
			} else {
				Message message = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(message, 6000);
			}
		}
	};

	public OuterNumSetting(Context context, View mView) {
		super(context, mView);
	}

	public void bind() {
		progressDialog = new ProgressDialog(mContext);
		et1 = (EditText) mView.findViewById(R.id.alarm_edit1);
		et2 = (EditText) mView.findViewById(R.id.alarm_edit2);
		et3 = (EditText) mView.findViewById(R.id.alarm_edit3);
		et4 = (EditText) mView.findViewById(R.id.alarm_edit4);
		et1.addTextChangedListener(tw1);
		et2.addTextChangedListener(tw2);
		et3.addTextChangedListener(tw3);
		et4.addTextChangedListener(tw4);
		save = (Button) mView.findViewById(R.id.num_save);
		save.setOnClickListener(this);
		// In demo mode nothing is queried and no spinner is shown, so the fields stay empty.
		if (!RegisterActivity.isdemo) {
			progressDialog.show();
			// setContentView comes after show because AlertDialog installs its own layout when
			// first shown, which would replace content set earlier.
			progressDialog.setContentView(new ProgressBar(mContext));
			mProgressHandler.sendEmptyMessage(show_dialog);
			// Show a timeout toast if no reply arrives within 10 seconds
			handler.sendMessageDelayed(Message.obtain(handler, Constant.GETDATAFAIL), Constant.GETDATATIMEOUT);
			TcpSendData.sendQueryCallOutNumCmd((byte) 0x01);
		}
	}

	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			mProgressHandler.removeMessages(clear_dialog);
		}
	}

	/**
	 * The reply to bind's query arrives as the "28680" broadcast, so without this registration the
	 * fields are never filled and only the timeout toasts appear.
	 */
	public void registerReceiver() {
		broadcastReceiver = new ResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("28680");
		filter.addAction("SIP has Register");
		mContext.registerReceiver(broadcastReceiver, filter);
		super.registerReceiver();
	};

	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
	 * must only follow registerReceiver.
	 */
	public void unregisterReceiver() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		mContext.unregisterReceiver(broadcastReceiver);
		super.unregisterReceiver();
	}

	/**
	 * Receive broadcast
	 * 
	 */

	private class ResultReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// A missing "result" extra counts as failure.
			boolean res = intent.getBooleanExtra("result", false);
			String action = intent.getAction();

			// Both outcomes stop the spinner. Failure posts GETDATAFAIL immediately, so the toast appears
			// at once instead of after the 10-second timeout.
			if (action.equals("28680")) {
				if (res) {

					handler.sendEmptyMessage(28680);
					OuterNumSetting.this.dismissDialog();
				} else {
					handler.removeMessages(Constant.GETDATAFAIL);
					handler.sendEmptyMessage(Constant.GETDATAFAIL);
					OuterNumSetting.this.dismissDialog();
				}
			} else if ("SIP has Register".equals(action)) {
			}
		}
	}

	/**
	 * Text watchers for the number fields
	 * 
	 */
	TextWatcher tw1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher tw2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher tw3 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher tw4 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sends the changed call-out numbers and queries them again
	 * 
	 **/
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// For example, if only et2 was edited, one set command (0x01, 0x02, text) goes out,
		// followed by the group 0x01 query. The first byte 0x01 goes with fields 1–3 and 0x02 with
		// field 4, matching how ResultHandler fills num1–num3 from the alarm arrays and num4 from
		// the stay-out arrays.
		if (!et1.getText().toString().equals(num1)) {
			TcpSendData.sendSetCallOutNumCmd((byte) 0x01,
					(byte) 0x01, et1.getText().toString());
		}
		if (!et2.getText().toString().equals(num2)) {
			TcpSendData.sendSetCallOutNumCmd((byte) 0x01,
					(byte) 0x02, et2.getText().toString());
		}
		if (!et3.getText().toString().equals(num3)) {
			TcpSendData.sendSetCallOutNumCmd((byte) 0x01,
					(byte) 0x03, et3.getText().toString());
		}
		// Group 0x01 is queried on every save, while group 0x02 is queried only when field 4 was
		// sent; the reply refreshes num1–num4 for the next comparison.
		TcpSendData.sendQueryCallOutNumCmd((byte) 0x01);
		if (!et4.getText().toString().equals(num4)) {
			TcpSendData.sendSetCallOutNumCmd((byte) 0x02,
					(byte) 0x01, et4.getText().toString());
			TcpSendData.sendQueryCallOutNumCmd((byte) 0x02);
		}
	}

	/**
	 * Assigned at construction, so bind's delayed GETDATAFAIL and the receiver's messages find it
	 * set.
	 */
	private Handler handler = new ResultHandler();

	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constant.GETDATAFAIL:

				Toast.makeText(mContext, R.string.get_data, Toast.LENGTH_LONG)
						.show();

				break;
			case 28680:
				// Stops the pending timeout so a successful reply does not also report failure.
				handler.removeMessages(Constant.GETDATAFAIL);
				// For amount 1 or 2, each entry's index (1–3) picks the field it fills. For amount
				// 3, entries 0, 1 and 2 go to num1–num3 in order without checking the index. A
				// number the reply does not list is left empty. Only the first stay-out entry is used.
				num1 = num2 = num3 = num4 = "";
				if (TcpProcessAcceptedData.call_out_num_alarm_amount == 1) {
					if (TcpProcessAcceptedData.call_out_num_alarm_index[0] == 1) {
						num1 = DataConversion
								.UTF8ByteToString(
										TcpProcessAcceptedData.call_out_num_alarm[0],
										TcpProcessAcceptedData.call_out_num_alarm_length[0]);
					} else if (TcpProcessAcceptedData.call_out_num_alarm_index[0] == 2) {
						num2 = DataConversion
								.UTF8ByteToString(
										TcpProcessAcceptedData.call_out_num_alarm[0],
										TcpProcessAcceptedData.call_out_num_alarm_length[0]);
					} else if (TcpProcessAcceptedData.call_out_num_alarm_index[0] == 3) {
						num3 = DataConversion
								.UTF8ByteToString(
										TcpProcessAcceptedData.call_out_num_alarm[0],
										TcpProcessAcceptedData.call_out_num_alarm_length[0]);
					}

				}
				if (TcpProcessAcceptedData.call_out_num_alarm_amount == 2) {

					for (int i = 0; i < 2; i++) {

						if (TcpProcessAcceptedData.call_out_num_alarm_index[i] == 1) {
							num1 = DataConversion
									.UTF8ByteToString(
											TcpProcessAcceptedData.call_out_num_alarm[i],
											TcpProcessAcceptedData.call_out_num_alarm_length[i]);
						} else if (TcpProcessAcceptedData.call_out_num_alarm_index[i] == 2) {
							num2 = DataConversion
									.UTF8ByteToString(
											TcpProcessAcceptedData.call_out_num_alarm[i],
											TcpProcessAcceptedData.call_out_num_alarm_length[i]);
						} else if (TcpProcessAcceptedData.call_out_num_alarm_index[i] == 3) {
							num3 = DataConversion
									.UTF8ByteToString(
											TcpProcessAcceptedData.call_out_num_alarm[i],
											TcpProcessAcceptedData.call_out_num_alarm_length[i]);
						}

					}
				}
				if (TcpProcessAcceptedData.call_out_num_alarm_amount == 3) {
					num1 = DataConversion.UTF8ByteToString(
							TcpProcessAcceptedData.call_out_num_alarm[0],
							TcpProcessAcceptedData.call_out_num_alarm_length[0]);
					num2 = DataConversion.UTF8ByteToString(
							TcpProcessAcceptedData.call_out_num_alarm[1],
							TcpProcessAcceptedData.call_out_num_alarm_length[1]);
					num3 = DataConversion.UTF8ByteToString(
							TcpProcessAcceptedData.call_out_num_alarm[2],
							TcpProcessAcceptedData.call_out_num_alarm_length[2]);
				}
				// A stay-out amount of 0 leaves num4 empty.
				if (TcpProcessAcceptedData.call_out_num_stayOut_amount != 0) {
					num4 = DataConversion.UTF8ByteToString(
							TcpProcessAcceptedData.call_out_num_stayOut[0],
							TcpProcessAcceptedData.call_out_num_stayOut_length[0]);
				}
				// setText fires tw1–tw4, whose callbacks do nothing.
				et1.setText(num1);
				et2.setText(num2);
				et3.setText(num3);
				et4.setText(num4);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
