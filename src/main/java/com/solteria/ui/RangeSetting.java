/*
 * Drives the screen where the detection points of each of five scene modes are switched on or off
 * and edited, and where a ring group is chosen, then sends the result to the device. Edits go into
 * private working copies (dpStatus, dpAttr, dpDelay, dpName) that copyData fills from, or writes
 * back to, the static tables in TcpProcessAcceptedData; saving also sends the mode and ring group
 * commands. bind wires the views and must run before any click; outside demo mode it also shows a
 * progress dialog, arms a timeout and sends the queries. Replies arrive as broadcasts, which
 * ResultReceiver turns into handler messages. MessageHandler then either reloads the working
 * copies and highlights the device's mode, or reports failure.
 */
package com.solteria.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.adapter.RangeSettingAdapter;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;

import java.util.Hashtable;

/*
 * 安防报警范围设置
 */
public class RangeSetting extends SubContent implements
		OnClickListener {
	private final static String TAG = "RangeSetting";
	private  LayoutInflater inflater;
	private Button mRingNum;
	private GridView buttonGv;
	private Button mAtHomeModel;
	private Button mOutgoingModel;
	private Button mNightModel;
	private Button mTempModel;
	private Button mFifthModel;
	private Button mOk;
	private Button mCancel;
	private BroadcastReceiver broadcastReceiver;
	private Handler handler;
	/**
	 * Longest alias, in characters, that the attribute dialog accepts; subString cuts to the same
	 * length.
	 */
	private final static int MAX_INPUT_STR = 7;
	public static Button[] dp;
	/**
	 * Maps a point status, written as its decimal string, to its grid drawable: "1" off, "2" on,
	 * and "3" the fixed state that controlDPstatus will not toggle. It is rebuilt on each
	 * constructor call even though the field is static.
	 */
	public static Hashtable<String, Integer> ht;
	/**
	 * Selected scene mode, 1 to 5 from the mode buttons or taken from the device's reported mode;
	 * it is the row index into the 6x16 working and shared tables.
	 */
	public static byte currentMode;
	private Button mRingModel;
	private String[] modelList;
	private String currentRingModel;
	private static byte odpRingModel;
	/**
	 * Ring group id picked in the ring model dialog: row 0 gives 3, row 1 gives 1 and row 2 gives
	 * 2. setNumText copies it into currentGroup.
	 */
	private byte chooseModel = 1;
	private String[] numList;
	/**
	 * Per-group toggle, 1 meaning selected. After setNumText runs with at least one group, this
	 * field refers to the shared Idp_Group_Toggles array itself, so writes here change that array.
	 */
	private byte[] amount;
	/**
	 * After setNumText runs with at least one group, this is the shared Idp_Group_Numbers array,
	 * sent with the ring group command on save.
	 */
	private byte[] device;
	private String[] showNum;
	private byte[][] numName;
	private String mDetectionPointOff;
	private String mDetectionPointOn;
	/**
	 * Which mode button (1 to 5) is drawn highlighted, so resetSceneModel can restore its plain
	 * drawable; 0 means none has been highlighted yet.
	 */
	private int previousModel;
	private ProgressDialog progressDialog;
	private String currentRingNum;
	private String[] alarmTypes;
	private byte typeNum;
	private String alarmType,text;
	/**
	 * A single reused Toast; showToast swaps its text, so a quick series of taps replaces the
	 * message instead of queueing one toast per tap.
	 */
	private Toast toast=null;
	/**
	 * Working copies indexed [mode][point]. Status uses 1 off, 2 on and 3 fixed; attribute and
	 * delay hold 2 for the first radio button and 1 for the second.
	 */
	private byte[][] dpStatus = new byte[6][16];
	private byte[][] dpAttr = new byte[6][16];
	/**
	 * Point names as UTF-8 bytes, one entry per point and shared by all modes; copyData moves
	 * these entries as array references, not copies.
	 */
	private byte[][] dpName= new byte[16][];
	private byte[][] dpDelay = new byte[6][16];
	private boolean open_1,open_2,open_3,open_4,open_5,open_6,open_7,open_8;
	/**
	 * Ring group id sent by saveModeInfo; only setNumText assigns it, from its argument.
	 */
	private byte currentGroup = 1;
	/**
	 * Accumulator for the label that setNumText builds.
	 */
	private String s="";

	/**
	 * Prepares the state that needs no views: the reusable toast, the on/off suffixes used in
	 * toasts, the handler and the status-to-drawable table.
	 */
	public RangeSetting(Context context, View view) {
		super(context, view);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		mDetectionPointOff = context.getResources().getString(
				R.string.detection_point_off);
		mDetectionPointOn = context.getResources().getString(
				R.string.detection_point_on);
		handler = new MessageHandler();
		ht = new Hashtable<String, Integer>();
		ht.put("2", R.drawable.light_on);
		ht.put("1", R.drawable.light_off);
		ht.put("3", R.drawable.light_imortal);
		
	}
	/**
	 * In demo mode the grid shows nine sample items and ignores taps. Otherwise it holds DPNumber
	 * points, where a tap toggles a point and a long press opens its attribute dialog. Loading
	 * starts as the last step, so the handler finds the views and the dialog already in place.
	 */
	@Override
	public void bind() {
		inflater = LayoutInflater.from(mContext);
		buttonGv = (GridView) mView.findViewById(R.id.gv_range_button);
		
		if(RegisterActivity.isdemo){
			buttonGv.setAdapter(new RangeSettingAdapter(mContext,9));
			// The demo listeners do nothing, so taps on the sample grid change no state.
			buttonGv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			
			buttonGv.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					return false;
				}

			});
		}else{
			buttonGv.setAdapter(new RangeSettingAdapter(mContext,TcpProcessAcceptedData.DPNumber));
			buttonGv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							System.out.println("buttonGv  onItemClick");
							Button btn = (Button) view.findViewById(R.id.range_item_button);
							// position doubles as the point index into the [mode][point] tables.
							controlDPstatus(btn, position);
						}
					});
			buttonGv.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							System.out.println("buttonGv  onItemClick");
							Button btn = (Button) view.findViewById(R.id.range_item_button);
							showDialog(btn, position);
							return false;
						}
					});
		}
		// Each mode button gets its label and its unselected drawable here; onClick and
		// MessageHandler later swap in the matching _selected drawable.
		mAtHomeModel = (Button) mView.findViewById(R.id.btn_at_home_model);
		mAtHomeModel.setGravity(Gravity.CENTER_VERTICAL);
		mOutgoingModel = (Button) mView.findViewById(R.id.btn_outgoing_model);
		mOutgoingModel.setGravity(Gravity.CENTER_VERTICAL);
		mNightModel = (Button) mView.findViewById(R.id.btn_night_model);
		mNightModel.setGravity(Gravity.CENTER_VERTICAL);
		mTempModel = (Button) mView.findViewById(R.id.btn_temp_model);
		mTempModel.setGravity(Gravity.CENTER_VERTICAL);
		mFifthModel = (Button) mView.findViewById(R.id.btn_fifth_model);
		mFifthModel.setGravity(Gravity.CENTER_VERTICAL);

		mAtHomeModel.setText(R.string.reception_model);
		mAtHomeModel.setBackgroundResource(R.drawable.security_temmodel);
		mOutgoingModel.setText(R.string.repast_model);
		mOutgoingModel.setBackgroundResource(R.drawable.security_homemodel);
		mNightModel.setText(R.string.entertainment_model);
		mNightModel.setBackgroundResource(R.drawable.security_homemodel);
		mTempModel.setText(R.string.sleep_model);
		mTempModel.setBackgroundResource(R.drawable.security_nightmodel);
		mFifthModel.setText(R.string.outside_model);
		mFifthModel.setBackgroundResource(R.drawable.security_outmodel);
		
		mOk = (Button)mView.findViewById(R.id.btn_range_setting_confirm);
		mCancel = (Button)mView.findViewById(R.id.btn_range_setting_cancel);
		mRingModel = (Button) mView.findViewById(R.id.ring_model_choose);
		mRingNum = (Button) mView.findViewById(R.id.ring_num_choose);
		

		mAtHomeModel.setOnClickListener(this);
		mOutgoingModel.setOnClickListener(this);
		mNightModel.setOnClickListener(this);
		mTempModel.setOnClickListener(this);
		mFifthModel.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mRingModel.setOnClickListener(this);
		mRingNum.setOnClickListener(this);
		
		// Not cancelable, so the user cannot close it before a reply or the timeout does;
		// saveModeInfo reuses the same dialog.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		if(!RegisterActivity.isdemo){
			progressDialog.show();
			progressDialog.setContentView(new ProgressBar(mContext));
			// Armed before the queries go out. A success message removes it; otherwise it fires
			// after GETDATATIMEOUT and reports failure.
			handler.sendMessageDelayed(Message.obtain(handler, Constant.GETDATAFAIL),
					Constant.GETDATATIMEOUT);
			// The working copies and ring lists start from the data already held, so the screen
			// still works on what the grid shows if the query fails or times out.
			copyData(true);
			// Builds the ring lists for the current group so that showNum has arrays to show; the
			// label it returns is not put on the button here.
			setNumText(currentGroup);
			TcpSendData.sendQueryDetectPointCmd();
			TcpSendData.sendQueryRingGroupInfoCmd();
		}
		
	}


	/**
	 * A mode button first restores the previously highlighted button, then highlights the tapped
	 * one and records it in currentMode and previousModel. resetSceneModel must run before
	 * previousModel changes, or the old highlight would stay. In demo mode the ring dialogs open
	 * on fixed text, the grid is not rebuilt, and confirm and cancel do nothing.
	 */
	@Override
	public void onClick(View v) {
		if(RegisterActivity.isdemo){
			switch (v.getId()) {
			case R.id.ring_model_choose:
				showList(mContext.getString(R.string.odp_ring_no));
				break;
			case R.id.ring_num_choose:
				showNum(mContext.getString(R.string.ring_num_all));
				break;
			case R.id.btn_at_home_model:
				resetSceneModel();
				mAtHomeModel.setBackgroundResource(R.drawable.security_temmodel_selected);
				currentMode = 1;
				previousModel = 1;
				break;
			case R.id.btn_outgoing_model:
				resetSceneModel();
				mOutgoingModel.setBackgroundResource(R.drawable.security_homemodel_selected);
				currentMode = 2;
				previousModel = 2;
				break;
			case R.id.btn_night_model:
				resetSceneModel();
				mNightModel.setBackgroundResource(R.drawable.security_homemodel_selected);
				currentMode = 3;
				previousModel = 3;
				break;
			case R.id.btn_temp_model:
				resetSceneModel();
				mTempModel.setBackgroundResource(R.drawable.security_nightmodel_selected);
				currentMode = 4;
				previousModel = 4;
				break;
			case R.id.btn_fifth_model:
				resetSceneModel();
				mFifthModel.setBackgroundResource(R.drawable.security_outmodel_selected);
				currentMode = 5;
				previousModel = 5;
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.ring_model_choose:
				// The button's current text decides which row the dialog shows as checked.
				String text = mRingModel.getText().toString();
				showList(text);
				break;
			case R.id.ring_num_choose:
				String str = mRingNum.getText().toString();
				showNum(str);
				break;
			case R.id.btn_at_home_model:
				resetSceneModel();
				mAtHomeModel.setBackgroundResource(R.drawable.security_temmodel_selected);
				currentMode = 1;
				// Rebuilds the grid and the ring label for the new mode; edits already made in
				// other modes stay in the working copies until save or cancel.
				setDetectionPointstatus(currentMode);
				previousModel = 1;
				break;
			case R.id.btn_outgoing_model:
				resetSceneModel();
				mOutgoingModel.setBackgroundResource(R.drawable.security_homemodel_selected);
				currentMode = 2;
				setDetectionPointstatus(currentMode);
				previousModel = 2;
				break;
			case R.id.btn_night_model:
				resetSceneModel();
				mNightModel.setBackgroundResource(R.drawable.security_homemodel_selected);
				currentMode = 3;
				setDetectionPointstatus(currentMode);
				previousModel = 3;
				break;
			case R.id.btn_temp_model:
				resetSceneModel();
				mTempModel.setBackgroundResource(R.drawable.security_nightmodel_selected);
				currentMode = 4;
				setDetectionPointstatus(currentMode);
				previousModel = 4;
				break;
			case R.id.btn_fifth_model:
				resetSceneModel();
				mFifthModel.setBackgroundResource(R.drawable.security_outmodel_selected);
				currentMode = 5;
				setDetectionPointstatus(currentMode);
				previousModel = 5;
				break;
			case R.id.btn_range_setting_confirm:
				saveModeInfo();
				break;
			case R.id.btn_range_setting_cancel:
				// Reloads every mode row from the shared tables, so unsaved edits in all modes are
				// dropped.
				reSetModeInfo();
				break;
			}						
		}		
	}

	/**
	 * Flips one point of the current mode between 2 (on) and 1 (off), in the working copy only. It
	 * then sets the button drawable from ht and toasts the button text plus the on/off suffix. For
	 * example, status 2 becomes 1, the drawable becomes light_off and the toast shows the name
	 * followed by mDetectionPointOff. Nothing is sent until saveModeInfo.
	 */
	private void controlDPstatus(Button button, int dpId) {
		String show=null;
		// points in state 3 cannot be toggled
		if (dpStatus[currentMode][dpId] != 3) {
			if (dpStatus[currentMode][dpId] == 2) {
				dpStatus[currentMode][dpId] = 1;
				
				show=mDetectionPointOff;
			} else if (dpStatus[currentMode][dpId] == 1) {
				dpStatus[currentMode][dpId] = 2;
				show=mDetectionPointOn;
			}
			button.setBackgroundResource(ht.get(dpStatus[currentMode][dpId] + ""));
			showToast(button.getText()+show);
		}
	}

	/**
	 * Refused while Security.isAlarming is set. Otherwise the working copies are written to the
	 * shared tables before either command is sent, and the progress dialog then blocks input until
	 * MessageHandler sees a reply or the timeout.
	 */
	private void saveModeInfo() {
		if(!Security.isAlarming){
		copyData(false);
		TcpSendData.sendUpdateOneSecurityModeCmd(currentMode);
		// currentGroup, device and amount hold whatever setNumText and the ring dialogs last left.
		TcpSendData.sendSetRingGroupInfoCmd(currentGroup, 
				device, amount);
		progressDialog.show();
		progressDialog.setContentView(new ProgressBar(mContext));
		// A 15 s timeout guards the save. A GETDATAFAIL message is handled as failure unless a 20489 or
		// 20496 cancels it first.
		handler.sendMessageDelayed(Message.obtain(handler, Constant.GETDATAFAIL), 15000L);
		}else{
			Toast.makeText(mContext, "It's alarming, please relief it first", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Discards unsaved edits by reloading the working copies from the shared tables, then rebuilds
	 * the grid.
	 */
	private void reSetModeInfo() {
		copyData(true);
		setDetectionPointstatus(currentMode);
	}

	/**
	 * Restores the plain drawable of the button recorded in previousModel; any other value, such
	 * as 0 before the first selection, leaves every button unchanged.
	 */
	private void resetSceneModel(){
		switch(previousModel){
		case 1:
			mAtHomeModel.setBackgroundResource(R.drawable.security_temmodel);
			break;
		case 2:
			mOutgoingModel.setBackgroundResource(R.drawable.security_homemodel);
			break;
		case 3:
			mNightModel.setBackgroundResource(R.drawable.security_homemodel);
			break;
		case 4:
			mTempModel.setBackgroundResource(R.drawable.security_nightmodel);
			break;
		case 5:
			mFifthModel.setBackgroundResource(R.drawable.security_outmodel);
			break;
		}
	}
	/**
	 * Does nothing in demo mode. Otherwise it replaces the grid adapter so every point is redrawn,
	 * drops the ring lists, and rebuilds them with setNumText for currentGroup; the resulting
	 * label goes on the ring number button.
	 */
	private void setDetectionPointstatus(int modeType) {
		if (!RegisterActivity.isdemo) {
			buttonGv.setAdapter(new RangeSettingAdapter(mContext, TcpProcessAcceptedData.DPNumber));
			numList = null;
			amount = null;
			device = null;
			numName = null;
			showNum = null;
			mRingNum.setText(setNumText(currentGroup));				


		}
	}
/*
 * 显示提示
 */
	private void showToast(String text){
		toast.setText(text);
		toast.show();
	}

	/*
	 * 
	 * 弹出对话框
	 */
	private void showDialog(final Button button,final int detectIndex) {
		
		/*
		 * 初始化对话框
		 */
		View attributeView = inflater.inflate(R.layout.detect_point_attribute_setting, null);
		// Long-press dialog for one point, covering its attribute, delay, alarm type and alias.
		// Attribute and delay choices go into dpAttr and dpDelay as soon as they change, and the
		// negative button does not reset them. Status, name and type are applied only by the
		// positive button.
		final EditText alias = (EditText) attributeView.findViewById(R.id.et_detect_point_name);
		final RadioGroup modeGroup = (RadioGroup) attributeView.findViewById(R.id.rg_detect_point_mode);
		RadioButton rMode_1 = (RadioButton) attributeView.findViewById(R.id.rb_detect_point_1);
		RadioButton rMode_2 = (RadioButton) attributeView.findViewById(R.id.rb_detect_point_2);
		final RadioGroup delayGroup = (RadioGroup) attributeView.findViewById(R.id.rg_delay_setting);
		RadioButton rDelay_1 = (RadioButton) attributeView.findViewById(R.id.rb_delay_setting_1);
		RadioButton rDelay_2 = (RadioButton) attributeView.findViewById(R.id.rb_delay_setting_2);
		final ListView lv=(ListView)attributeView.findViewById(R.id.list_view);
		// rb_detect_point_1 maps to attribute 2, and any other choice maps to 1.
		modeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				dpAttr[currentMode][detectIndex] = checkedId==R.id.rb_detect_point_1?(byte)2:(byte)1;
				
			}
			
		});
		// The preset comes from the shared table, not from the working copy. The listener is
		// already attached, so when this check changes the selection it also writes that value
		// into dpAttr.
		RadioButton rModeChecked = TcpProcessAcceptedData.DPAttribute[currentMode][detectIndex]==2?rMode_1:rMode_2;
		rModeChecked.setChecked(true);
		delayGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Delay uses the same mapping: rb_delay_setting_1 gives 2, and anything else gives
				// 1.
				dpDelay[currentMode][detectIndex] = (byte) (checkedId == R.id.rb_delay_setting_1 ? 2 : 1);
			}
		});
		System.out.println("11111111111"+TcpProcessAcceptedData.DPDelaySwitch[currentMode][detectIndex]+"-----------");
		RadioButton rDelayChecked = TcpProcessAcceptedData.DPDelaySwitch[currentMode][detectIndex]==2?rDelay_1:rDelay_2;
		rDelayChecked.setChecked(true);
		text=(String) button.getText();
		// The filter also applies to the name set on the next line, so a longer current name
		// appears cut to seven characters.
		alias.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_STR)});
		alias.setText(text);
		alarmTypes = new String[] { mContext.getString(R.string.type1),
				mContext.getString(R.string.type2),
				mContext.getString(R.string.type3),
				mContext.getString(R.string.type4),
				mContext.getString(R.string.type5) };
		lv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lv.setItemsCanFocus(false);
		lv.setBackgroundColor(0);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setCacheColorHint(0);
		lv.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_single_choice, alarmTypes));
		// Alarm types are stored as 1 to 5 and shown at list positions 0 to 4, so type 3 checks
		// the third row; a click stores position+1.
		typeNum=TcpProcessAcceptedData.DPType[detectIndex];
		lv.setItemChecked(typeNum - 1, true);
		lv.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				alarmType = alarmTypes[position];
				typeNum= (byte) (position+1);
			}
		});
		/*
		 * 设置
		 */
		final EhomeDialog dialog = new EhomeDialog(mContext, attributeView);
		dialog.setTitle(R.string.attribute_setting).setOnPositiveClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println(dpAttr[currentMode][detectIndex]+"=");
						
						// A point whose attribute is 2 becomes status 3 (fixed, ignored by taps);
						// any other point is set to 2 (on), whatever its status was before.
						if (dpAttr[currentMode][detectIndex] == 2) {
							
							dpStatus[currentMode][detectIndex] = 3;
							button.setBackgroundResource(ht.get("3"));
						} else {
							dpStatus[currentMode][detectIndex] = 2;
							button.setBackgroundResource(ht.get(dpStatus[currentMode][detectIndex]+ ""));
						}
						// An empty alias keeps the existing name, which is still re-encoded into
						// dpName below.
						if(!TextUtils.isEmpty(alias.getText().toString())){
						button.setText(alias.getText().toString());
						}
						// The type goes straight into the shared table, while the name waits in
						// dpName until copyData(false).
						TcpProcessAcceptedData.DPType[detectIndex] = typeNum;
						dpName[detectIndex]=DataConversion.StringToUTF8Byte(button.getText().toString());
						dialog.dimiss();
					}
				}).setOnNegativeButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dimiss();
			}
		}).show();
	}

	private class MessageHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20496:
				handler.removeMessages(Constant.GETDATAFAIL);
				// falls through to the failure handling
			case Constant.GETDATAFAIL:
				Log.e(TAG, "get data fail");
				Toast.makeText(mContext, R.string.get_data, Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
				break;
			case 20489:
				// The pending timeout is removed first so it cannot report failure after this
				// success.
				handler.removeMessages(Constant.GETDATAFAIL);
				resetSceneModel();
				copyData(true);
				// Highlights the button for the mode the device reports; a value outside 1 to 5
				// highlights none and leaves previousModel as it was.
				switch(TcpProcessAcceptedData.currentSecurityMode){
				case 1:
					previousModel = 1;
					mAtHomeModel.setBackgroundResource(R.drawable.security_temmodel_selected);
					break;
				case 2:
					previousModel = 2;
					mOutgoingModel.setBackgroundResource(R.drawable.security_homemodel_selected);
					break;
				case 3:
					previousModel = 3;
					mNightModel.setBackgroundResource(R.drawable.security_homemodel_selected);
					break;
				case 4:
					previousModel = 4;
					mTempModel.setBackgroundResource(R.drawable.security_nightmodel_selected);
					break;
				case 5:
					previousModel = 5;
					mFifthModel.setBackgroundResource(R.drawable.security_outmodel_selected);
					break;
				}
				// Taken from the device, so later edits and saves apply to the reported mode.
				currentMode=TcpProcessAcceptedData.currentSecurityMode;
				setDetectionPointstatus(currentMode);
				progressDialog.dismiss();					
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/*
	 * BroadcastReceiver
	 */
	@Override
	public void registerReceiver() {

		// Registers this instance for the reply actions; unregisterReceiver later removes this
		// same instance.
		broadcastReceiver = new ResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("20489");
		filter.addAction("20491");
		filter.addAction("-28670");
		filter.addAction("20496");
		filter.addAction("SIP has Register");
		mContext.registerReceiver(broadcastReceiver, filter);
		
		super.registerReceiver();
	}


	@Override
	public void unregisterReceiver() {

		// Dismissed here because, once the receiver is gone, no reply broadcast can close it.
		if (progressDialog != null) {
			progressDialog.dismiss(); 
		}
		mContext.unregisterReceiver(broadcastReceiver);
		super.unregisterReceiver();
	}


	private class ResultReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// A missing "result" extra counts as failure. Every action except "SIP has Register"
			// is routed only by this flag: true goes to 20489 and false goes to GETDATAFAIL, whatever the
			// action was.
			boolean res = intent
					.getBooleanExtra("result", false);
			String action = intent.getAction();
			Log.i(TAG, "onReceive intent action is " + intent.getAction());
			if ("SIP has Register".equals(action)) {
			} else if (res) {
				Log.i(TAG, "intent extra res is ture");
				handler.sendEmptyMessage(20489);
			} else {
				Log.d(TAG, "intent extra res is false");
				handler.sendEmptyMessage(Constant.GETDATAFAIL);
			}
		}
	}

	/*
	 * 复制数据
	 */
	private void copyData(boolean fromShared) {
		// true loads the working copies from the shared tables, and false writes them back. Both
		// directions walk the full 6x16 grid but only the first DPNumber names. Writing back also
		// records each name's byte count in DPNameLength; for example, a 6-byte name stores 6.
		if(fromShared){
			for(int i=0;i<6;i++){
				for(int j=0;j<16;j++){
					dpStatus[i][j]=TcpProcessAcceptedData.DPSettingStatus[i][j];
					dpAttr[i][j]=TcpProcessAcceptedData.DPAttribute[i][j];
					dpDelay[i][j]=TcpProcessAcceptedData.DPDelaySwitch[i][j];
				}
			}
			for(int i=0;i<TcpProcessAcceptedData.DPNumber;i++){
				dpName[i]=TcpProcessAcceptedData.DPName[i];
			}
		}else{
			for(int i=0;i<6;i++){
				for(int j=0;j<16;j++){
					TcpProcessAcceptedData.DPSettingStatus[i][j]=dpStatus[i][j];
					TcpProcessAcceptedData.DPAttribute[i][j]=dpAttr[currentMode][j];
					TcpProcessAcceptedData.DPDelaySwitch[i][j]=dpDelay[i][j];
				}
			}
			for(int i=0;i<TcpProcessAcceptedData.DPNumber;i++){
				TcpProcessAcceptedData.DPName[i]=dpName[i];
				TcpProcessAcceptedData.DPNameLength[i]=(byte) dpName[i].length;
			}
		}
		
	}

	/*
	 * process ring_model_choose Dialog
	 */
	private void showList(String text) {
		// Single-choice dialog for the ring model. The row matching text is pre-checked, and no
		// row is checked if the text matches none. A tap only records the choice; the positive
		// button applies it.
		modelList = new String[] {
				mContext.getString(R.string.odp_ring_no),
				mContext.getString(R.string.odp_ring_IDP),
				mContext.getString(R.string.odp_ring_SMP) };
		final ListView lv = new ListView(mContext);

		lv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lv.setItemsCanFocus(false);
		lv.setBackgroundColor(0);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setCacheColorHint(0);
		lv.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_single_choice, modelList));

		if (mContext.getString(R.string.odp_ring_no).equals(text)) {
			lv.setItemChecked(0, true);
		} else if (mContext.getString(R.string.odp_ring_IDP).equals(text)) {
			lv.setItemChecked(1, true);
		} else if (mContext.getString(R.string.odp_ring_SMP).equals(text)) {
			lv.setItemChecked(2, true);
		}
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentRingModel = modelList[position];
				switch (position) {
				case 0:
					chooseModel = 3;
					break;
				case 1:
					chooseModel = 1;
					break;
				case 2:
					chooseModel = 2;
					break;
				}
			}

		});
		final EhomeDialog dialog = new EhomeDialog(mContext, lv);
		dialog.setTitle(R.string.odp_ring_model_choise)
				.setOnPositiveClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRingModel.setText(currentRingModel);
						numList = null;
						amount = null;
						device = null;
						numName = null;
						showNum = null;
						// setNumText rebuilds the group lists from the latest group data, and
						// its argument becomes the group id sent on save.
						mRingNum.setText(setNumText(chooseModel));
						dialog.dimiss();
					}
				}).setOnNegativeButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dimiss();
					}
				}).show();
	}

	/*
	 * process ring_num_choose Dialog
	 */
	private void showNum(String text) {
		// Outside demo mode this needs numList and amount from an earlier setNumText call, and it
		// pre-checks the rows whose toggle is 1.
		if (!RegisterActivity.isdemo) {
			final ListView lv = new ListView(mContext);
			lv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			lv.setItemsCanFocus(false);
			lv.setBackgroundColor(0);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lv.setCacheColorHint(0);
			lv.setAdapter(new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_multiple_choice, numList));
			for (int i = 0; i < numList.length; i++) {
				if (amount[i] == 1) {
					lv.setItemChecked(i, true);
				}
			}
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap flips the toggle between 1 and 2, and any other value becomes 1. Since
					// amount is the shared toggle array, the change lands there at once and the
					// negative button does not undo it.
					if (amount[position] == 1) {
						amount[position] = 2;
					} else {
						amount[position] = 1;
					}
				}
			});
			
			final EhomeDialog dialog = new EhomeDialog(mContext, lv);
			dialog.setTitle(R.string.ring_group)
					.setOnPositiveClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Rebuilds the label from the toggles, which setNumText reads
									// back from the shared array.
									mRingNum.setText(setNumText(currentGroup));
									dialog.dimiss();
								}
							}).setOnNegativeButtonClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dimiss();
						}
					}).show();
		} else {
			// Demo mode shows three fixed entries with no backing state, and both buttons only
			// close the dialog.
			numList = new String[] { "100", "101", "102" };
			final ListView lv = new ListView(mContext);
			lv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			lv.setItemsCanFocus(false);
			lv.setBackgroundColor(0);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lv.setCacheColorHint(0);
			lv.setAdapter(new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_multiple_choice, numList));
			final EhomeDialog dialog = new EhomeDialog(mContext, lv);
			dialog.setTitle(R.string.ring_group)
					.setOnPositiveClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dimiss();
						}
					})
					.setOnNegativeButtonClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dimiss();
						}
					}).show();
		}
	}

	private String getModelText(int modeType) {
		Log.d(TAG, "odpRingModel" + odpRingModel);
		String model = null;
		switch (odpRingModel) {
		case 3:
			model = mContext.getString(R.string.odp_ring_no);
			chooseModel = 3;
			break;
		case 1:
			model = mContext.getString(R.string.odp_ring_IDP);
			chooseModel = 1;
			break;
		case 2:
			model = mContext.getString(R.string.odp_ring_SMP);
			chooseModel = 2;
			break;
		}
		chooseModel = odpRingModel;
		return model;
	}
	
	/**
	 * Rebuilds numList (each name followed by its number in parentheses) and showNum from the
	 * shared group tables, and points amount and device at the shared toggle and number arrays. It
	 * also stores groupId as currentGroup and returns the numbers whose toggle is 1, each followed
	 * by a space. Example: numbers 11, 12, 13 with toggles 1, 2, 1 give "11 13 ". With zero groups
	 * the loop is skipped, currentGroup stays as it was and the label is empty.
	 */
	private String setNumText(byte groupId){
		numList = new String[TcpProcessAcceptedData.Idp_Group_Amount];
		amount = new byte[TcpProcessAcceptedData.Idp_Group_Amount];
		device = new byte[TcpProcessAcceptedData.Idp_Group_Amount];
		numName = new byte[TcpProcessAcceptedData.Idp_Group_Amount][];
		showNum = new String[TcpProcessAcceptedData.Idp_Group_Amount];
		for (byte i = 0; i < TcpProcessAcceptedData.Idp_Group_Amount; i++) {
			// Name bytes are decoded using the length stored alongside them.
			numList[i] = DataConversion.UTF8ByteToString(
					TcpProcessAcceptedData.Idp_Group_NumberName[i],
					TcpProcessAcceptedData.Idp_Group_NumberNameLength[i])
					+ "("
					+ TcpProcessAcceptedData.Idp_Group_Numbers[i] + ")";
			showNum[i]=TcpProcessAcceptedData.Idp_Group_Numbers[i]+"";
				
			amount=TcpProcessAcceptedData.Idp_Group_Toggles;
			device=TcpProcessAcceptedData.Idp_Group_Numbers;
			// currentGroup takes the chosen ring model, and it is sent as the group id on save.
			currentGroup=groupId;
			

		}
		s="";
		for(int i=0;i<amount.length;i++){
			if(amount[i]==1){
				s+=showNum[i]+" ";
				}
			
		}
		
		return s;
	}
	
	/**
	 * Returns "" for null or empty input, and otherwise at most the first MAX_INPUT_STR
	 * characters; for example, "Frontdoor1" becomes "Frontdo".
	 */
	public static String subString(String str)  
	{  
	   return TextUtils.isEmpty(str)?"":(  
	        str.length()>MAX_INPUT_STR? str.substring(0, MAX_INPUT_STR) : str);  
	}  

}
