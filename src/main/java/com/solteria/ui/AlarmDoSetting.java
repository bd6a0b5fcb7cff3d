/*
 * Lets the user view, add and delete links between an input point and an output, which is either a
 * DO or an IP camera. bind wires three spinners, the add button and a list. In demo mode it fills
 * the list with 20 placeholder rows; otherwise it sends TCP queries behind a progress dialog.
 * Replies arrive as broadcasts that myReceiver matches by action string: one rebuilds the list
 * from the static arrays in TcpProcessAcceptedData and closes the dialog, another re-queries the
 * links, and the rest rebuild a spinner's choices. mProgressHandler closes the dialog with a toast
 * if six seconds pass without that reply.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.AlarmDoAdaptor;
import com.solteria.adapter.EhomeDialog;
import com.solteria.beans.AlarmLinkDoBean;
import com.solteria.beans.NameAndIdHelper;
import com.solteria.network.TcpProcessAcceptedData;

import java.util.ArrayList;

public class AlarmDoSetting extends SubContent implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private Spinner doSpinner;
	private Spinner diSpinner;
	private Spinner actionSpinner;
	/**
	 * These names are used only in demo mode; otherwise getAdapter overwrites them with names from
	 * NameAndIdHelper.
	 */
	private String[] doStrings = { "do1", "do2", "do3" };
	private String[] diStrings = { "di1", "di2", "di3" };
	/**
	 * onClick sends "On" as action 1 and any other choice as action 2.
	 */
	private String[] actionStrings = { "On", "Off" };
	private AlarmDoAdaptor listAdapter;
	/**
	 * The same list object is cleared and refilled, so the adapter built over it shows each refill
	 * after notifyDataSetChanged.
	 */
	private ArrayList<AlarmLinkDoBean> didolist = new ArrayList<AlarmLinkDoBean>();
	private NameAndIdHelper myHelper = new NameAndIdHelper();
	private ProgressDialog progressDialog;
	/**
	 * show_dialog starts the timeout and clear_dialog ends it; handleMessage treats any value
	 * other than clear_dialog as a start.
	 */
	private static final int show_dialog = 1;
	private static final int clear_dialog = 0;

	public AlarmDoSetting(Context context, View mView) {
		super(context, mView);
	}

	@Override
	public void bind() {
		progressDialog = new ProgressDialog(mContext);
		diSpinner = (Spinner) mView.findViewById(R.id.spinnerdi);
		doSpinner = (Spinner) mView.findViewById(R.id.spinnerdo);
		actionSpinner = (Spinner) mView.findViewById(R.id.spinneraction);
		setSpinnerAdapter();
		Button btnadd = (Button) mView.findViewById(R.id.btnadd);
		btnadd.setOnClickListener(this);
		ListView lv = (ListView) mView.findViewById(R.id.didolist);
		listAdapter = new AlarmDoAdaptor(didolist, mContext);
		lv.setOnItemLongClickListener(this);
		lv.setAdapter(listAdapter);
		// In demo mode no query is sent and no dialog is shown.
		if (RegisterActivity.isdemo) {
			updateDemoListData();
		} else {
			showDialog();
			// Detect points are queried only while none are known; DO, camera and link lists are
			// queried on every bind.
			if (TcpProcessAcceptedData.DPNumber == 0) {
				TcpSendData.sendQueryDetectPointCmd();
			}
			TcpSendData.sendQueryDOCmd();
			TcpSendData.sendQueryCameraCmd();
			TcpSendData.sendQueryAlarmLinkageCmd();
		}
	}

	/**
	 * 设置适配器
	 */
	private void setSpinnerAdapter() {
		diSpinner.setAdapter(getAdapter(adaptortype.diap));
		doSpinner.setAdapter(getAdapter(adaptortype.dodp));
		actionSpinner.setAdapter(getAdapter(adaptortype.actiondp));
	}

	/**
	 * 适配器类型
	 */
	enum adaptortype {
		diap, dodp, actiondp
	}

	/**
	 * 
	 * @param adaptorType
	 * @return 返回Spinner 的适配器
	 */
	private ArrayAdapter<String> getAdapter(adaptortype adaptorType) {
		ArrayAdapter<String> adapter;
		String[] adaptorstrings = null;
		switch (adaptorType) {
		case diap:
			if (!RegisterActivity.isdemo) {
				diStrings = myHelper.getdpNameList();
			}
			adaptorstrings = diStrings;
			break;
		case dodp:
			if (!RegisterActivity.isdemo) {
				doStrings = myHelper.getdoNameList();
			}
			adaptorstrings = doStrings;
			break;
		case actiondp:
			adaptorstrings = actionStrings;
			break;
		default:
			break;
		}
		// Spinner position p indexes this array, and onClick uses the same p to index
		// TcpProcessAcceptedData.dpId for inputs and DOId or IpCameraId for outputs.
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, adaptorstrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void updateListData() {
		didolist.clear();
		AlarmLinkDoBean linkBean;
		// Each index i reads one link from parallel static arrays, bounded by alarmLinkageNumber.
		for (int i = 0; i < TcpProcessAcceptedData.alarmLinkageNumber; i++) {
			linkBean = new AlarmLinkDoBean();
			linkBean.setDpId(TcpProcessAcceptedData.alarmLinkageDPId[i]);
			linkBean.setGearType(TcpProcessAcceptedData.alarmLinkageType[i]);
			linkBean.setDpName(myHelper
					.getDpName(TcpProcessAcceptedData.alarmLinkageDPId[i]));
			linkBean.setDoId(TcpProcessAcceptedData.alarmLinkageDOId[i]);
			linkBean.setAction(TcpProcessAcceptedData.alarmLinkageControl[i]);
			// Gear type 1 takes the output name from the DO list; any other value takes it from
			// the camera list, matching the 1 and 2 that onClick sends.
			if (TcpProcessAcceptedData.alarmLinkageType[i] == 1) {
				linkBean.setDoName(myHelper
						.getDoName(TcpProcessAcceptedData.alarmLinkageDOId[i]));
			} else {
				linkBean.setDoName(myHelper
						.getIpcamName(TcpProcessAcceptedData.alarmLinkageDOId[i]));
			}
			didolist.add(linkBean);
		}
		listAdapter.notifyDataSetChanged();
	}

	private void updateDemoListData() {
		didolist.clear();
		AlarmLinkDoBean linkBean;
		// Demo rows carry only display names, with no ids or gear type.
		for (int i = 0; i < 20; i++) {
			linkBean = new AlarmLinkDoBean();
			linkBean.setDpName("dppp");
			linkBean.setDoName("dooo");
			linkBean.setActionName("off");
			didolist.add(linkBean);
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		EhomeDialog mDialog = new EhomeDialog(mContext, new TextView(mContext));
		mDialog.setTitle(R.string.delete_notice)
				.setOnPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row is not removed here; the list changes only when a later 20507
						// broadcast makes updateListData rebuild it.
						mDialog.dimiss();
						showDialog();
						TcpSendData.sendDelLinkageCmd(
								didolist.get(position).getDpId(), didolist
										.get(position).getGearType(), didolist
										.get(position).getDoId());
					}
				})
				.setOnNegativeButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dimiss();
					}
				}).show();
		// Returning false reports the long press as not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {

		byte action;
		// Position 0 yields "On" and action 1; position 1 yields "Off" and action 2.
		if (actionStrings[actionSpinner.getSelectedItemPosition()]
				.equalsIgnoreCase("On")) {
			action = 1;
		} else {
			action = 2;
		}
		showDialog();
		// Positions below DONumber are sent as DOs with type 1, and later positions as cameras
		// with type 2. With DONumber 3, position 1 sends DOId[1], while position 4 sends
		// IpCameraId[4 - 3], that is IpCameraId[1].
		if (doSpinner.getSelectedItemPosition() < TcpProcessAcceptedData.DONumber) {
			TcpSendData.sendAddLinkageCmd(TcpProcessAcceptedData.dpId[diSpinner
					.getSelectedItemPosition()], (byte) 1, TcpProcessAcceptedData.DOId[doSpinner
					.getSelectedItemPosition()], action);
		} else {
			TcpSendData.sendAddLinkageCmd(
					TcpProcessAcceptedData.dpId[diSpinner
							.getSelectedItemPosition()],
					(byte) 2,
					TcpProcessAcceptedData.IpCameraId[doSpinner
							.getSelectedItemPosition()
							- TcpProcessAcceptedData.DONumber], action);
		}

	}

	@Override
	public void registerReceiver() {
		IntentFilter myfilter = new IntentFilter();
		myfilter.addAction("20507");
		myfilter.addAction("20508");
		myfilter.addAction("20504");
		myfilter.addAction("20497");
		myfilter.addAction("20489");
		myfilter.addAction("SIP has Register");
		// Only the action strings listed here reach myReceiver; unregisterReceiver undoes this and
		// also dismisses any open progress dialog.
		mContext.registerReceiver(myReceiver, myfilter);
	}

	@Override
	public void unregisterReceiver() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		mContext.unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action=", action);
			if (action.equalsIgnoreCase("20507")) {
				updateListData();
				dismissDialog();
			} else if (action.equalsIgnoreCase("20508")) {
				// This case re-queries every link rather than editing the list; the list itself is
				// rebuilt only in the 20507 case.
				TcpSendData.sendQueryAlarmLinkageCmd();
			} else if (action.equalsIgnoreCase("20504")) {
				// Both of these cases rebuild the output spinner, which re-reads DO names from
				// NameAndIdHelper outside demo mode.
				doSpinner.setAdapter(getAdapter(adaptortype.dodp));
			} else if (action.equalsIgnoreCase("20497")) {
				doSpinner.setAdapter(getAdapter(adaptortype.dodp));
			} else if (action.equalsIgnoreCase("20489")) {
				diSpinner.setAdapter(getAdapter(adaptortype.diap));
			} else {
				"SIP has Register".equals(action);
			}
		};
	};

	private void showDialog() {
		// The content is set after show, so the dialog displays only a bare ProgressBar.
		progressDialog.show();
		progressDialog.setContentView(new ProgressBar(mContext));
		// Posting show_dialog makes the handler queue clear_dialog to run six seconds later.
		mProgressHandler.sendEmptyMessage(show_dialog);
	}

	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Removing every pending clear_dialog stops the timeout toast from appearing after the
			// reply has already arrived, even when several showDialog calls each queued one.
			mProgressHandler.removeMessages(clear_dialog);
		}
	}

	private Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reached only when six seconds pass without dismissDialog; the dialog closes and the
			// get_data toast is shown.
			if (msg.what == clear_dialog) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext.getApplicationContext(),
						R.string.get_data, Toast.LENGTH_LONG).show();
			} else {
				// Time out the progress dialog after six seconds
				Message message = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(message, 6000);
			}
		}
	};
}
