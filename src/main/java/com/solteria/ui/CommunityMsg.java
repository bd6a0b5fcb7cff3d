/*
 * Lists community messages received over TCP and opens one on a separate screen. bind fills the
 * list with 20 sample titles in demo mode; otherwise it sends a query under a progress dialog.
 * CommunityMsgReceiver rebuilds the list from the static arrays of TcpProcessAcceptedData when an
 * answer broadcast arrives, then closes the dialog. If no answer arrives within six seconds, a
 * delayed handler message closes the dialog with a get_data toast. The delete-all button asks for
 * confirmation first, then sends a delete command and a fresh query.
 */
package com.solteria.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.CommunityMsgAdapter;
import com.solteria.beans.CommunityMsgInfo;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.DataConversion;

import java.util.ArrayList;

/**
 * Community message screen: lists the messages and opens one on click.
 */
public class CommunityMsg extends SubContent implements AdapterView.OnItemClickListener {
	private ListView mMessageList;
	private Button mDeleteAll;
	private CommunityMsgAdapter mAdapter;
	private ProgressDialog dialog;
	private ArrayList<CommunityMsgInfo> mCommunityMsgInfos = new ArrayList<CommunityMsgInfo>();
	private static final int clear_dialog = 0;
	private static final int show_dialog = 1;

	public CommunityMsg(Context context, View mView) {
		super(context, mView);
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The positive button sends delete-all and then a query, so the list refreshes only when the
	 * answer broadcast arrives. No progress dialog or timeout is set up for these two commands.
	 * The negative button does nothing beyond closing the dialog.
	 */
	public void showDeleteAllDialog() {
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.community_msg_delete_all_message)
				.setTitle(R.string.community_msg_delete_all_title)
				.setIcon(R.drawable.community_ic_alert_dialog)
				.setPositiveButton(
						R.string.community_msg_delete_positive,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TcpSendData
										.sendDeleteAllCommunityMsgCmd();
								TcpSendData
										.sendQueryCommunityMsgCmd();
								System.out
										.println("=================sendDeleteAllCommunityMsgCmd"
												+ "----" + "==Delete all");

							}
						})

				.setNegativeButton(R.string.community_msg_delete_negative,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Same timeout scheme as in CardReader, with a fixed delay of 6 * 1000 = 6000 ms. Each
	 * show_dialog message queues one more clear_dialog, and dismissDialog removes all of them at
	 * once.
	 */
	private Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == clear_dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast(mContext.getString(R.string.get_data));
			} else {
				// Dismiss the progress dialog if no answer arrives in time
				Message message = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(message, 6 * 1000);
			}

		}
	};

	@Override
	public void bind() {
		mMessageList = (ListView) mView
				.findViewById(R.id.lv_community_msg__list);
		// In demo mode no query is sent and no dialog is shown.
		if (RegisterActivity.isdemo)
			initCommunityMsgInfos();
		mAdapter = new CommunityMsgAdapter(mContext, mCommunityMsgInfos);
		mMessageList.setAdapter(mAdapter);
		mMessageList.setOnItemClickListener(this);
		mDeleteAll = (Button) mView
				.findViewById(R.id.btn_community_msg_list_delete_all);
		mDeleteAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteAllDialog();
			}
		});

		if (!RegisterActivity.isdemo) {
			showDialog(mContext
					.getString(R.string.community_msg_network_connect_content));
			TcpSendData.sendQueryCommunityMsgCmd();
		}

	}

	/**
	 * Shows an indeterminate progress dialog titled community_msg_network_connect_title and arms
	 * the timeout through show_dialog.
	 */
	private void showDialog(String message) {
		dialog = ProgressDialog.show(mContext, mContext
				.getString(R.string.community_msg_network_connect_title), message,
				true);
		mProgressHandler.sendEmptyMessage(show_dialog);
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			mProgressHandler.removeMessages(clear_dialog);
		}
	}

	/**
	 * Each sample title starts with i + 1 and is followed by the same fixed text, for example
	 * "1--" up to "20--". Only the title is set on each message.
	 */
	private void initCommunityMsgInfos() {
		mCommunityMsgInfos.clear();
		for (int i = 0; i < 20; i++) {
			CommunityMsgInfo communityMsg = new CommunityMsgInfo();
			communityMsg
					.setMsgTitle((i + 1)
							+ "--已读--社区--停水通知--2011/6/22-17:30");
			mCommunityMsgInfos.add(communityMsg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The message is taken by click position, which must match mCommunityMsgInfos. The intent
		// carries the layout, the class name of CommunityMsgText and that message's id to
		// EhomeUIActivity.
		Intent mIntent = new Intent();
		mIntent.putExtra("layoutId", R.layout.community_msg_text);
		mIntent.putExtra("className", CommunityMsgText.class.getName());
		mIntent.putExtra("byte_Id", mCommunityMsgInfos.get(position).getMsgId());
		System.out.println("===========Selected Send Msg ID"
				+ mCommunityMsgInfos.get(position).getMsgId());
		mIntent.setClass(mContext, EhomeUIActivity.class);
		mContext.startActivity(mIntent);

	}

	CommunityMsgReceiver myReceiver = new CommunityMsgReceiver();

	/**
	 * Four actions are registered, but the receiver acts only on "28672" and "28673". "28674" and
	 * "-20480" are received and ignored.
	 */
	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("28672");
		filter.addAction("28673");
		filter.addAction("28674");
		filter.addAction("-20480");
		mContext.registerReceiver(myReceiver, filter);

	}

	@Override
	public void unregisterReceiver() {
		mContext.unregisterReceiver(myReceiver);
	}

	/**
	 * Updata the CommunityMsgInfos list.
	 */
	private void synCommunityMsgListData() {
		mCommunityMsgInfos.clear();
		for (int i = 0; i < TcpProcessAcceptedData.totalCommunityMessageNum; i++) {
			CommunityMsgInfo communityMsg = new CommunityMsgInfo();
			System.out
					.println("=================messageTitle-->"
							+ DataConversion.UTF8ByteToString(TcpProcessAcceptedData.communityMessageTitle[i], TcpProcessAcceptedData.communityMessageTitleLength[i]));
			System.out
					.println("========================messageTitle"
							+ i
							+ "length-->"
							+ i
							+ TcpProcessAcceptedData.communityMessageTitleLength[i]);
			System.out.println("========================date-->"
					+ TcpProcessAcceptedData.communityMessageHour[i] + ":"
					+ TcpProcessAcceptedData.communityMessageMinute[i]);
			communityMsg
					.setMsgId(TcpProcessAcceptedData.communityMessageIndex[i]);
			communityMsg
					.setMsgStatus(TcpProcessAcceptedData.communityMessageStatus[i]);
			communityMsg
					.setMsgType(TcpProcessAcceptedData.communityMessageType[i]);
			communityMsg
					.setMsgTitle(DataConversion.UTF8ByteToString(TcpProcessAcceptedData.communityMessageTitle[i],
							TcpProcessAcceptedData.communityMessageTitleLength[i]));
			communityMsg
					.setMsgYear(TcpProcessAcceptedData.communityMessageYear[i]);
			communityMsg
					.setMsgMonth(TcpProcessAcceptedData.communityMessageMonth[i]);
			communityMsg
					.setMsgDay(TcpProcessAcceptedData.communityMessageDay[i]);
			communityMsg
					.setMsgHour(TcpProcessAcceptedData.communityMessageHour[i]);
			communityMsg
					.setMsgMinute(TcpProcessAcceptedData.communityMessageMinute[i]);
			mCommunityMsgInfos.add(communityMsg);
		}

		// An empty result closes the dialog and shows community_msg_no_title. The receiver's
		// dismissDialog call afterwards removes the pending timeout.
		if (TcpProcessAcceptedData.totalCommunityMessageNum == 0) {
			dialog.dismiss();
			showToast(mContext.getString(R.string.community_msg_no_title));
		}
		mAdapter.adapterChanged();
	}

	/**
	 * Broadcast Receiver.
	 */
	private class CommunityMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
						Log.i("action=",action);
			// Both actions rebuild the list first and then call dismissDialog. When the count is
			// 0, the rebuild closes the dialog itself, and dismissDialog still removes the pending
			// timeout.
			if (action.equalsIgnoreCase("28672")) {
				synCommunityMsgListData();
				dismissDialog();
			} else if (action.equalsIgnoreCase("28673")) {
				synCommunityMsgListData();
				dismissDialog();
			}

		}
	}

}
