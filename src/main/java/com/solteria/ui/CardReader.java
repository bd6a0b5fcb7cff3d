/*
 * Shows a card reader's list of cards and drives the reader over TCP. bind fills the list with 20
 * sample cards in demo mode; otherwise it sends a query. The add and cancel buttons send the
 * add-card command with 1 or 2, and a long click leads to an edit dialog whose values are sent as
 * an edit command. Each of these button or dialog commands shows a progress dialog, and a delayed
 * handler message closes it with a toast if no answer arrives. CardReceiver rebuilds the list from
 * the static arrays of TcpProcessAcceptedData when broadcasts arrive, and unregisterReceiver
 * closes the dialog and stops add mode when the screen is left.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.CardReaderAdapter;
import com.solteria.adapter.EhomeDialog;
import com.solteria.beans.CardReaderInfo;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;

import java.util.ArrayList;

/**
 * Card reader screen: lists the cards and lets the user add or edit them.
 */
public class CardReader extends SubContent implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private Button mAddCard;
	private Button mCancelAdd;
	private ProgressDialog dialog;
	private CardReaderAdapter mAdapter;
	private ListView mCardList;
	/**
	 * Message codes for mProgressHandler: show_dialog arms the timeout, and clear_dialog is the
	 * delayed message that fires it.
	 */
	private static final int clear_dialog = 0;
	private static final int show_dialog = 1;
	/**
	 * Card attribute chosen in the edit dialog: 1, 2 or 3 for radio1, radio2 and radio3. It is
	 * reset from the card each time the dialog opens and is sent by the positive button.
	 */
	private byte cardAttribute = 0;
	/**
	 * Card status chosen in the edit dialog: 1 available, 2 lost. It is reset and read the same
	 * way as cardAttribute.
	 */
	private byte cardStatus = 1;
	/**
	 * The adapter is given this same object in bind, so the list is cleared and refilled in place
	 * and never reassigned.
	 */
	private ArrayList<CardReaderInfo> mCardReaderInfos = new ArrayList<CardReaderInfo>();

	public CardReader(Context context, View mView) {
		super(context, mView);

	}

	@Override
	public void bind() {
		mCardList = (ListView) mView.findViewById(R.id.lv_card_reader_card_list);
		// The demo list is built before the adapter exists. Outside demo mode the list stays empty
		// until a reply broadcast triggers synCardListData.
		if (RegisterActivity.isdemo) {
			initCardReaderInfos();
		}
		mAdapter = new CardReaderAdapter(mContext, mCardReaderInfos);
		mCardList.setAdapter(mAdapter);

		mCardList.setOnItemLongClickListener(this);
		mAddCard = (Button) mView.findViewById(R.id.iv_card_reader_add_card);
		mAddCard.setOnClickListener(this);
		mCancelAdd = (Button) mView.findViewById(R.id.iv_card_reader_cancel_add_card);
		// Cancel sends 2, the same value unregisterReceiver sends. A "20484" broadcast then closes
		// the dialog and picks its toast from addCardStatus.
		mCancelAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(mContext.getString(R.string.card_reader_waiting_stop));
						TcpSendData.sendAddCardCmd((byte) 2);
					}
				});
		if (!RegisterActivity.isdemo) {
			showDialog(mContext.getString(R.string.card_reader_waiting_query));
			TcpSendData.sendQueryCardCmd();
		}

	}

	/**
	 * A show_dialog message queues a delayed clear_dialog after Constant.GETDATATIMEOUT. If that
	 * message is still pending when the delay ends, the dialog is closed and the get_data toast is
	 * shown.
	 */
	private Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == clear_dialog) {
				if (dialog != null) {
					dialog.dismiss();

				}
				Toast.makeText(mContext.getApplicationContext(),
						R.string.get_data, Toast.LENGTH_LONG).show();
			} else {
				// Dismiss the progress dialog if no answer arrives in time
				Message message = obtainMessage(clear_dialog);
				// Each showDialog queues one more timeout, and dismissDialog removes all
				// pending ones at once.
				mProgressHandler.sendMessageDelayed(message, Constant.GETDATATIMEOUT);
			}

		}
	};

	/**
	 * Shows an indeterminate progress dialog with an empty title. The timeout is queued only when
	 * the handler processes the show_dialog message posted here.
	 */
	private void showDialog(String message) {
		dialog = ProgressDialog.show(mContext, "", message, true);
		mProgressHandler.sendEmptyMessage(show_dialog);
	}

	/**
	 * This does nothing if no dialog was ever shown, as in demo mode. Removing the pending
	 * clear_dialog messages keeps an answered request from showing the timeout toast later.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			mProgressHandler.removeMessages(clear_dialog);
		}
	}

	/**
	 * Sample data: for i = 0 the card has id "0" and name "EhomeUser1"; for i = 19 it has id "19"
	 * and name "EhomeUser20". Every sample card has attribute 1 and status 1.
	 */
	private void initCardReaderInfos() {
		for (int i = 0; i < 20; i++) {
			CardReaderInfo cardReader = new CardReaderInfo();
			cardReader.setCardid("" + i);
			cardReader.setName("EhomeUser" + (i + 1));
			cardReader.setCardAttribute((byte) 1);
			cardReader.setStatus((byte) 1);

			mCardReaderInfos.add(cardReader);
		}

	}

	/**
	 * The card is read by list position, so pos must still match mCardReaderInfos. Returning false
	 * reports the long click as not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int pos, long id) {
		// The card is taken at the long click, so a resync while the choice dialog is open cannot
		// change which card is edited.
		final CardReaderInfo card = mCardReaderInfos.get(pos);
		ListView lv = new ListView(mContext);
		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A cache color hint of 0 makes the list's cache transparent, so the dialog background
		// shows while scrolling.
		lv.setCacheColorHint(0);
		lv.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mContext.getResources()
						.getStringArray(R.array.card_reader_choice)));
		final EhomeDialog choice = new EhomeDialog(mContext, lv);
		choice.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.card_reader_choice).show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first entry of card_reader_choice acts. Any other position does nothing
				// and leaves the choice dialog open.
				switch (position) {
				case 0: {
					choice.dimiss();
					showEditCardDialog(card);
					break;
				}
				default:
					break;
				}

			}
		});
		return false;
	}

	/**
	 * Builds the edit dialog from the card's current values. The id is shown read-only, and
	 * card.getCardid() is sent rather than anything read from the view.
	 */
	private void showEditCardDialog(final CardReaderInfo card) {
		View modifyView = LayoutInflater.from(mContext).inflate(
				R.layout.card_reader_modify, null);

		// Edit name
		final EditText name = (EditText) modifyView
				.findViewById(R.id.et_card_reader_modify_name);
		name.setText(card.getName());
		TextView cardid = (TextView) modifyView
				.findViewById(R.id.et_card_reader_modify_id);
		cardid.setText(card.getCardid());
		
		// Radio Group
		RadioGroup cardAttributeRadio = (RadioGroup) modifyView
				.findViewById(R.id.et_card_reader_modify_mode);
		final RadioButton rbnormal = (RadioButton) modifyView
				.findViewById(R.id.radio1);
		final RadioButton rbsecurity = (RadioButton) modifyView
				.findViewById(R.id.radio2);
		final RadioButton rbadmin = (RadioButton) modifyView
				.findViewById(R.id.radio3);

		// cardAttribute is a field shared by every dialog, so it is set here from the card. An
		// attribute other than 2 or 3 shows radio1 and is sent as 1; for example, 0 or 5 becomes
		// 1.
		if (card.getCardAttribute() == 2) {
			cardAttribute = 2;
			rbsecurity.setChecked(true);

		} else if (card.getCardAttribute() == 3) {
			cardAttribute = 3;
			rbadmin.setChecked(true);

		} else {
			cardAttribute = 1;
			rbnormal.setChecked(true);
		}

		// The listener is attached after the preselection. Either order yields the same cardAttribute.
		cardAttributeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rbadmin.getId()) {
					cardAttribute = 3;
				} else if (checkedId == rbsecurity.getId()) {
					cardAttribute = 2;

				} else {
					cardAttribute = 1;

				}
			}

		});
		
		final RadioGroup cardStatusRadio = (RadioGroup) modifyView
				.findViewById(R.id.et_card_reader_modify_status);
		final RadioButton rblost = (RadioButton) modifyView
				.findViewById(R.id.statradio2);
		final RadioButton rbavailable = (RadioButton) modifyView
				.findViewById(R.id.statradio1);

		// cardStatus is set the same way: any status other than 2, for example 0, shows
		// rbavailable and is sent as 1.
		if (card.getStatus() == 2) {
			cardStatus = 2;
			rblost.setChecked(true);

		} else {
			cardStatus = 1;
			rbavailable.setChecked(true);

		}

		cardStatusRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rblost.getId()) {
					cardStatus = 2;
				} else {
					cardStatus = 1;

				}
			}

		});
		
		final EhomeDialog mDialog = new EhomeDialog(mContext, modifyView);
		mDialog.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.card_reader_modify)
				.setOnPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The check trims the name, but the untrimmed text is sent: " Ann " passes
						// with its spaces, while "   " is rejected with a toast and the dialog
						// stays open.
						if (!name.getText().toString().trim().equals("")) {
							mDialog.dimiss();
							showDialog(mContext.getString(R.string.card_reader_waiting_update));
							// The list is not changed here; it changes only when a later broadcast
							// calls synCardListData.
							TcpSendData.sendEditCardCmd(
									card.getCardid(), name.getText().toString(),
									cardAttribute, cardStatus);
						} else {
							Toast.makeText(mContext.getApplicationContext(),
									R.string.card_reader_name_warn, Toast.LENGTH_LONG)
									.show();
						}

					}
				})
				.setOnNegativeButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dimiss();
					}
				}).show();
	}

	/**
	 * Only mAddCard uses this listener, because mCancelAdd has its own. Sending 1 starts add mode.
	 */
	@Override
	public void onClick(View v) {
		// Start adding a new card
		showDialog(mContext.getString(R.string.card_reader_waiting_start));
		TcpSendData.sendAddCardCmd((byte) 1);
	}

	CardReceiver myReceiver = new CardReceiver();

	/**
	 * "20483" and "20485" rebuild the list and close the dialog. "20484" closes the dialog and
	 * reports the add mode. "-28672" and "-28661" rebuild the list only. "SIP has Register" is
	 * received and ignored. This call must be paired with unregisterReceiver.
	 */
	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("20483");
		filter.addAction("20485");
		filter.addAction("20484");
		filter.addAction("-28672");
		filter.addAction("-28661");
		filter.addAction("SIP has Register");
		mContext.registerReceiver(myReceiver, filter);

	}

	@Override
	public void unregisterReceiver() {
		// Leaving the screen closes the dialog and drops its timeout (bind queries again on return).
		// If add mode is still on (addCardStatus == 1), the stop command is sent so the reader is
		// not left adding cards.
		if (dialog != null) {
			dialog.dismiss();
			mProgressHandler.removeMessages(clear_dialog);
		}
		mContext.unregisterReceiver(myReceiver);
		// addCardStatus is static state in TcpProcessAcceptedData, so this check depends on the
		// last value received there.
		if (TcpProcessAcceptedData.addCardStatus == 1) {
			TcpSendData.sendAddCardCmd((byte) 2);
			Toast.makeText(mContext.getApplicationContext(),
					R.string.card_reader_stopped, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Rebuilds the list from parallel static arrays for indexes 0 to cardNumber - 1, decoding each
	 * name and id as UTF-8 with its own length. For example, cardNumber 3 gives three cards from
	 * indexes 0, 1 and 2, and 0 leaves the list empty. adapterChanged then refreshes the view.
	 */
	private void synCardListData() {
		mCardReaderInfos.clear();
		for (int i = 0; i < TcpProcessAcceptedData.cardNumber; i++) {
			CardReaderInfo cardReader = new CardReaderInfo();
			Log.v("cardName" + i, DataConversion.UTF8ByteToString(TcpProcessAcceptedData.cardName[i], TcpProcessAcceptedData.cardNameLength[i]));
			Log.v("cardId" + i, DataConversion.UTF8ByteToString(TcpProcessAcceptedData.cardId[i], TcpProcessAcceptedData.cardIdLength[i]));
			cardReader.setName(DataConversion.UTF8ByteToString(TcpProcessAcceptedData.cardName[i], TcpProcessAcceptedData.cardNameLength[i]));
			cardReader.setCardid(DataConversion.UTF8ByteToString(TcpProcessAcceptedData.cardId[i], TcpProcessAcceptedData.cardIdLength[i]));
			cardReader.setCardAttribute(TcpProcessAcceptedData.cardAttribute[i]);
			cardReader.setStatus(TcpProcessAcceptedData.cardStatus[i]);
			mCardReaderInfos.add(cardReader);
		}
		mAdapter.adapterChanged();

	}

	private class CardReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action=",action);
			if (action.equalsIgnoreCase("20483")) {
				synCardListData();
				dismissDialog();
			} else if (action.equalsIgnoreCase("20485")) {
				synCardListData();
				dismissDialog();
			} else if (action.equalsIgnoreCase("20484")) {
				dismissDialog();
				// A value of 2 shows the stopped toast; any other value shows the started toast.
				if (TcpProcessAcceptedData.addCardStatus == 2) {
					Toast.makeText(mContext.getApplicationContext(),
							R.string.card_reader_stopped, Toast.LENGTH_LONG)
							.show();
				} else {

					Toast.makeText(mContext.getApplicationContext(),
							R.string.card_reader_started, Toast.LENGTH_LONG)
							.show();
				}

			} else if (action.equalsIgnoreCase("-28672")
					|| action.equalsIgnoreCase("-28661")) {
				// These rebuild the list without calling dismissDialog, so an open dialog stays
				// until another answer arrives or its timeout fires.
				synCardListData();
			} else if ("SIP has Register".equals(action)) {
				// Nothing to do once SIP is registered
			}

		}
	}

}
