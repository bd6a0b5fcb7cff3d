/*
 * Presents a grid of ten security-setting entries and sends each tap to another screen or to a
 * dialog built on the spot, some of which send commands to the panel through TcpSendData. Replies
 * come back as broadcasts. The private SettingReceiver, registered in onResume and unregistered in
 * onPause, dispatches on their action strings and reads shared static state in
 * TcpProcessAcceptedData: door volumes, the current security mode and the DP status tables. A
 * password change pairs progressDialog with the timeout in mProgressHandler. When
 * RegisterActivity.isdemo is set, no commands are sent and the volume dialog opens at once instead
 * of waiting for a reply. onStart and onStop adjust Constant.NOTIFYSTATUS and broadcast a
 * notification action around the visible lifetime.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.adapter.ImgAdapter;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.FileUtils;

public class SecuritySetting extends Activity
{
	private Button goback;
	private Button mBSGohome;
	private GridView mGridView;
	private Toast mToast;
	private Button currentModel;

	private EhomeDialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * Message codes for mProgressHandler; any what other than clear_dialog is handled like
	 * show_dialog, which arms the timeout.
	 */
	private static final int show_dialog = 1;
	private static final int clear_dialog = 0;
	/**
	 * Set true on every onResume and false only in onDestroy, so it stays true while the activity
	 * is paused or stopped.
	 */
	public static boolean isRunning = false;
	/**
	 * One receiver instance, registered in onResume and unregistered in onPause; the two calls
	 * must stay paired, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	SettingReceiver myReceiver = new SettingReceiver();
	/**
	 * volumes maps a spinner index to its text; frontVolume and backVolume hold the selected text
	 * until the OK button parses it back into a byte.
	 */
	private String[] volumes;
	private String frontVolume,backVolume;
	private Spinner frontSpinner,backSpinner;
	private RelativeLayout relativeLayout;
	/**
	 * Ten icons in grid order: position i uses mItemImgIds[i] with mItemTexts[i] and is handled by
	 * case i of the click switch, so all three must change together.
	 */
	private int[] mItemImgIds = new int[] {
			R.drawable.img1055, R.drawable.img1056, R.drawable.ipcam,
			R.drawable.img1053, R.drawable.img1086, R.drawable.alarmreleated,
			R.drawable.img1391, R.drawable.img1060,R.drawable.updateregisterversion,
			R.drawable.img1055 };

	/**
	 * Timeout driver: a show_dialog message queues clear_dialog 10 s later (GETDATATIMEOUT).
	 * If clear_dialog fires first, the spinner is dismissed and the get_data toast shown. A
	 * successful 20505 reply removes the pending clear_dialog, so that toast does not appear.
	 */
	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if (msg.what == clear_dialog) {
                if (progressDialog != null) {
                   progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),
                       R.string.get_data,
                      Toast.LENGTH_LONG).show();

              }
            else {
               Message message = obtainMessage(clear_dialog);
                mProgressHandler.sendMessageDelayed(message,Constant.GETDATATIMEOUT);
            }
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.security_setting);
		// A single reused Toast, so repeated showToast calls replace its text instead of queueing
		// new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Shared by the password flow and the door-volume query; onStop and both reply branches of
		// the receiver dismiss it.
		progressDialog = new ProgressDialog(this);
		// Order must match mItemImgIds and the click switch; index 9 is the open-door-password
		// toggle.
		String[] mItemTexts = new String[] {
				getString(R.string.setting_item0),
				getString(R.string.setting_item1),
				getString(R.string.setting_item3),
				getString(R.string.alarm_param),
				getString(R.string.outer_setting),
				getString(R.string.alarm_do_action),
				getString(R.string.setting_item5),
				getString(R.string.odp_ring),
				getString(R.string.setting_item8),
				getString(R.string.enable_open_door_password)};
		relativeLayout=(RelativeLayout)findViewById(R.id.s_s);
		currentModel = (Button)this.findViewById(R.id.home_outsecurity);
		mBSGohome = (Button)this.findViewById(R.id.ss_setting_gohome);
		mBSGohome.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishing after starting the home screen keeps this activity off the back stack.
				SecuritySetting.this.startActivity(new Intent(SecuritySetting.this,EhomeActivity.class));
				SecuritySetting.this.finish();
				
			}
			
		});
		goback = (Button)this.findViewById(R.id.ss_goback);
		goback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SecuritySetting.this.finish();
			}
			
		});
			
		mGridView = (GridView) findViewById(R.id.sec_setting);
		mGridView.setAdapter(new ImgAdapter(this, mItemImgIds, mItemTexts));
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position" + position);
				
				// SettingActivity is only the initial target; cases 1, 2, 4, 5 and 6 retarget it
				// to EhomeUIActivity with layoutId and className extras, and the other cases
				// ignore mIntent.
				Intent mIntent = new Intent(SecuritySetting.this,
						SettingActivity.class);
				switch (position) {

				// 密码修改
				case 0:
					View contentView = LayoutInflater.from(SecuritySetting.this)
							.inflate(R.layout.security_password, null);
					final EditText oldPassword = (EditText) contentView
							.findViewById(R.id.security_password_old);
					final EditText newPassword = (EditText) contentView
							.findViewById(R.id.security_password_new);
					final EditText confirmPassword = (EditText) contentView
							.findViewById(R.id.security_password_confirm);
					
					// This local dialog shadows the field of the same name; the field is kept for
					// the volume dialog that the receiver shows later.
					final EhomeDialog dialog = new EhomeDialog(SecuritySetting.this,contentView);
					dialog.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.change_password)
						.setOnPositiveClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								// In demo mode OK only closes the dialog, without comparing the
								// passwords or sending anything.
								if(!RegisterActivity.isdemo){
								updatePassword(oldPassword.getText()
										.toString(), newPassword.getText()
										.toString(), confirmPassword.getText()
										.toString());
								}
								dialog.dimiss();
							}
						})
						.setOnNegativeButtonClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								dialog.dimiss();
							}
							
						})
						.show();
						
				break;

				case 1:
					// EhomeUIActivity gets the layout resource and the name of the screen's class
					// as extras, the same pattern as cases 2, 4, 5 and 6.
					mIntent.setClass(SecuritySetting.this, EhomeUIActivity.class);
					mIntent.putExtra("layoutId", R.layout.range_setting);
					mIntent.putExtra("className",
							RangeSetting.class.getName());
					SecuritySetting.this.startActivity(mIntent);
					break;

				case 2:
					mIntent.putExtra("layoutId", R.layout.network_camera);
					mIntent.putExtra("className",
							NetworkCamera.class.getName());
					mIntent.setClass(SecuritySetting.this, EhomeUIActivity.class);
					SecuritySetting.this.startActivity(mIntent);
					break;
				
				case 3:
					// Unlike the neighbouring cases, this screen is started directly rather than
					// through EhomeUIActivity.
					SecuritySetting.this.startActivity(
							new Intent(SecuritySetting.this, AlarmParametersSetting.class));
					break;
				
				case 4:
					mIntent.setClass(SecuritySetting.this, EhomeUIActivity.class);
					mIntent.putExtra("layoutId", R.layout.outer_num_setting);
					mIntent.putExtra("className",
							OuterNumSetting.class.getName());
					SecuritySetting.this.startActivity(mIntent);
					break;
				case 5:
					mIntent.setClass(SecuritySetting.this, EhomeUIActivity.class);
					mIntent.putExtra("layoutId",R.layout.alarmdopage);
					mIntent.putExtra("className",
							AlarmDoPage.class.getName());
					SecuritySetting.this.startActivity(mIntent);
					break;
				case 6:
					mIntent.putExtra("layoutId", R.layout.card_reader);
					mIntent.putExtra("className",CardReader.class.getName());
					mIntent.setClass(SecuritySetting.this, EhomeUIActivity.class);
					SecuritySetting.this.startActivity(mIntent);
					break;
				// Speaker 1 pairs with frontSpinner and front_Door_Volume, speaker 2 with backSpinner and
				// back_Door_Volume. Keep these pairings aligned in the query, the preselection and
				// the adjust commands.
				case 7://门铃、房门音量
					if(!RegisterActivity.isdemo){
					TcpSendData.sendQueryDoorSpeakerCmd((byte) 1);
					TcpSendData.sendQueryDoorSpeakerCmd((byte) 2);
					progressDialog.show();
					}
					                                                      
					// The strings are "0" to "9", so a spinner index equals the volume value; that
					// is why setSelection can take the stored volume directly.
					volumes = new String[]{"0","1","2","3","4","5","6","7","8","9"};
				    LinearLayout ll = new LinearLayout(SecuritySetting.this);
					LinearLayout.LayoutParams layoutParams = new
					           LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(layoutParams);
                    ll.setBackgroundColor(Color.TRANSPARENT);
                    ll.setOrientation(LinearLayout.VERTICAL);
					// One adapter backs both spinners, since both offer the same ten values.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(SecuritySetting.this, android.R.layout.simple_spinner_item, volumes);
	                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	                View volumeView=LayoutInflater.from(SecuritySetting.this).inflate(R.layout.odp_vol, null);
	                frontSpinner = (Spinner) volumeView.findViewById(R.id.sp1);
	                backSpinner = (Spinner) volumeView.findViewById(R.id.sp2);
	                frontSpinner.setAdapter(adapter);
	                frontSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

						@Override
						public void onItemSelected(AdapterView<?> spinner, View item,
								int index, long rowId) {
							frontVolume = volumes[index];
						} 

						@Override
						public void onNothingSelected(AdapterView<?> spinner) {
						}
	                	
	                });
	                // Preselects the last known front volume; the 20515 branch of the receiver
	                // applies the fresh value once the query reply arrives.
	                frontSpinner.setSelection(TcpProcessAcceptedData.front_Door_Volume);
	                backSpinner.setAdapter(adapter);
	                backSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> spinner, View item,
								int index, long rowId) {
							backVolume = volumes[index];
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> spinner) {
						}
	                
	                });
	                backSpinner.setSelection(TcpProcessAcceptedData.back_Door_Volume);
	                // Kept in a field so the receiver's 20515 branch can show it. It is rebuilt on
	                // each tap of item 7, replacing the previous instance.
	                SecuritySetting.this.dialog=new EhomeDialog(SecuritySetting.this,volumeView);
					SecuritySetting.this.dialog.setTitle(R.string.odp_ring).setOnPositiveClickListener(
							new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									if(!RegisterActivity.isdemo){
									// The selected text is parsed and narrowed to a byte, for
									// example "5" becomes 5, and is sent for speaker 1 and then
									// speaker 2.
									TcpSendData.sendAdjustDoorSpeakerCmd((byte) 1, (byte)Integer.parseInt(frontVolume));
									TcpSendData.sendAdjustDoorSpeakerCmd((byte) 2, (byte)Integer.parseInt(backVolume));
									}
									SecuritySetting.this.dialog.dimiss();
								}
                     			})
                     	.setOnNegativeButtonClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										SecuritySetting.this.dialog.dimiss();
									}
							
						});
					// Outside demo mode the dialog is not shown here. It appears when the 20515
					// broadcast arrives, with the spinners set to the replied volumes, and the progress
					// dialog is dismissed.
					if(RegisterActivity.isdemo){
	                SecuritySetting.this.dialog.show();}
					break;
				case 8:
					// Opens the registration screen directly.
					SecuritySetting.this.startActivity(
							new Intent(SecuritySetting.this, RegisterActivity.class));
					break;
				case 9: 
					// The toggle has two states: "" shows the door_password_on prompt and "1"
					// shows door_password_off. Any other stored value leaves the text empty.
					String openDoorStatus = FileUtils.getIniKey("checkOpenDoor");
					TextView tv=new TextView(SecuritySetting.this);
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					
					if("".equals(openDoorStatus)) {
						tv.setText(getString(R.string.door_password_on));
					}else if("1".equals(openDoorStatus)) {
						tv.setText(getString(R.string.door_password_off));
					}
					tv.setTextColor(Color.WHITE);
					final EhomeDialog openDoorDialog=new EhomeDialog(SecuritySetting.this,tv);
					openDoorDialog.setTitle(R.string.enable_open_door_password).setOnPositiveClickListener(
							new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									// openDoorStatus was read when the item was tapped, so OK
									// flips that value: "" is stored as "1" and "1" as "". For any
									// other value the key is not written and the dialog stays
									// open.
									if("".equals(openDoorStatus)) {
										FileUtils.setIniKey("checkOpenDoor","1");
										openDoorDialog.dimiss();
										System.out.println(FileUtils.getIniKey("checkOpenDoor"));
									}else if("1".equals(openDoorStatus)) {
										FileUtils.setIniKey("checkOpenDoor","");
										openDoorDialog.dimiss();
										System.out.println(FileUtils.getIniKey("checkOpenDoor"));
									}
								}
                     			})
                     	.setOnNegativeButtonClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										openDoorDialog.dimiss();
									}
							
						})
					.show();
					break;
				}
			}
		});
	}

	public void setView() {
	}

	/**
	 * Replaces the text of the shared toast and shows it again.
	 */
	private void showToast(int resId) {
		mToast.setText(resId);
		mToast.show();
	}

	protected void onStart() {
		// Balanced by the increment in onStop, so NOTIFYSTATUS is one lower while this activity is
		// visible; the broadcast tells listeners to refresh.
		Constant.NOTIFYSTATUS -= 1;
		sendBroadcast(new Intent("notification show action"));
		super.onStart();
	}

	protected void onStop() {
		// Dismissed so a pending spinner does not outlive the visible activity.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// Records this class as the last one stopped, for readers of Constant.ACTIVITYCLASS.
		Constant.ACTIVITYCLASS=getClass();
		Constant.NOTIFYSTATUS += 1;
		sendBroadcast(new Intent("notification show action"));
		super.onStop();
	}
	protected void onPause() {
		// Mirrors the registration in onResume; broadcasts that arrive while paused are not
		// delivered to this receiver.
		this.unregisterReceiver(myReceiver);
		super.onPause();
	}

	protected void onResume() {
		// The filter must contain every action the receiver acts on; a branch for an action not
		// added here never runs.
		IntentFilter filter = new IntentFilter();
		filter.addAction("20490");
		filter.addAction("20505");
		filter.addAction("20501");
		filter.addAction("-28670");
		filter.addAction("20515");
		filter.addAction("tecom.broadcast.finishsetting");
		filter.addAction("-28671");
		filter.addAction("SIP has Register");
		registerReceiver(myReceiver, filter);
		if(!RegisterActivity.isdemo){
			// Outside demo mode the panel's current security mode is queried again on every
			// resume.
			TcpSendData.sendQueryCurrentSecurityModeCmd();
		}
		FileUtils.setBackground(relativeLayout);
		isRunning = true;
		super.onResume();
	}

	/**
	 * The only place that clears isRunning.
	 */
	protected void onDestroy() {
		isRunning = false;
		Log.i("clo", "SettingActivity destroyed");
		super.onDestroy();
	}

	private class SettingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Volume query reply: the progress dialog is closed, the spinners are set to the
			// replied volumes and the dialog built in case 7 is shown. Nothing happens here in
			// demo mode.
			if(action.equals("20515")) {
					if(!RegisterActivity.isdemo){
			        progressDialog.dismiss();
					frontSpinner.setSelection(TcpProcessAcceptedData.front_Door_Volume);
					backSpinner.setSelection(TcpProcessAcceptedData.back_Door_Volume);
					dialog.show();}
			}
			else if(action.equals("20505")) {
				// Only a true result is handled, and it also removes the pending timeout. A false
				// or missing result leaves the timeout to dismiss the spinner and show the
				// get_data toast about 10 s later.
				if (intent.getBooleanExtra("result", false)) {
					progressDialog.dismiss();
					mProgressHandler.removeMessages(clear_dialog);
					showToast(R.string.setting_update_pwd);
				}
			}
			// 改变安防模式
			else if(action.equals("20501")) {
				setCurrentMode();
			}else if(action.equals("-28670")) {
				// The row of DPSettingStatus is picked by the current mode. For example, with mode
				// 1 and DP 0 at status 2 with alarm 0, the activity finishes and the loop stops;
				// setCurrentMode runs after the loop either way.
				for(int i=0;i<TcpProcessAcceptedData.DPNumber;i++)
				{
					byte status=TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
					byte alarm=TcpProcessAcceptedData.DPAlarmStatus[i];
					if(status==2||status==3)//0x02该DP处于设防状态0x03,该DP处于撤防状态
					{
						if(alarm!=1)//0x01该DP处于有报警状态
						{
							SecuritySetting.this.finish();
							break;
						}
					}
				}
				setCurrentMode();
			}
			else if(action.equals("tecom.broadcast.finishsetting")) {
				Log.i("clo", "closing SettingActivity");
				SecuritySetting.this.finish();
			}else if(action.equals("-28671")) {
				// Same DP check as in the -28670 branch, but skipped while the mode is 0, and the
				// mode label is not refreshed here.
				if(TcpProcessAcceptedData.currentSecurityMode!=0){//0x00,安防模式为撤防
					for(int i=0;i<TcpProcessAcceptedData.DPNumber;i++)
					{
						byte status=TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
						byte alarm=TcpProcessAcceptedData.DPAlarmStatus[i];
						if(status==2||status==3)//0x02该DP处于设防状态0x03,该DP处于撤防状态
						{
							if(alarm!=1)//0x01该DP处于有报警状态
							{
								SecuritySetting.this.finish();
								break;
							}
						}
					}
				}
				
			}else if(action.equalsIgnoreCase("20480")) {
			}else if("SIP has Register".equals(action)) {
			}
		}
	}

	/**
	 * Only the new password and its confirmation are compared. A mismatch shows setting_new_wrong
	 * and sends nothing; equal values, even two empty strings, send the old and new passwords.
	 */
	private void updatePassword(String oldPassword, String newPassword, String confirmPassword) {
		if (!newPassword.equals(confirmPassword)) {
			showToast(R.string.setting_new_wrong);
		} else {
			showProcessDialog();
            TcpSendData.sendChangeSecurityPasswordCmd(oldPassword,newPassword);
		}
	}

	/**
	 * The spinner content is set on the shown dialog, then show_dialog arms the clear_dialog
	 * timeout through mProgressHandler.
	 */
	private void showProcessDialog() {
		progressDialog.show();
		ProgressBar progressBar = new ProgressBar(this);
		progressDialog.setContentView(progressBar);
		mProgressHandler.sendEmptyMessage(show_dialog);
	}
	/**
	 * Modes 0 to 5 each map to a label; any other value leaves the button text unchanged.
	 */
	private void setCurrentMode() {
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
	

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The home screen is launched and the event still passes to super.
			if (KeyEvent.KEYCODE_HOME == keyCode) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * The window type is set before super.onAttachedToWindow runs, so the keyguard type is in
		 * place as the window attaches; the KEYCODE_HOME branch in onKeyDown is written for a
		 * window of this type.
		 */
		public void onAttachedToWindow() {
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD);
			super.onAttachedToWindow();
		}
		
}
