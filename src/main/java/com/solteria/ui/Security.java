/*
 * Shows the alarm panel's detection points as a grid of buttons, lets the user pick and start a
 * security mode or disarm it with a PIN, and drives the siren and the exit-delay countdown. Panel
 * state is read from static fields of TcpProcessAcceptedData, and commands go out through
 * TcpSendData. Replies come back as broadcasts that the receiver built in queryForDPS turns into
 * grid rebuilds, handler messages and siren changes. MyTask sends one of three commands depending
 * on the setModel and checkPin flags, and each run schedules a TimeOut that reports a missing
 * reply ten seconds later through update. When RegisterActivity.isdemo is set, onCreate installs
 * listeners that only change the screen, and onStart builds a fixed grid of eight points instead
 * of querying the panel.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.ButtonAdapter;
import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.service.AlarmService;
import com.solteria.service.BeepService;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;
import com.solteria.utils.MediaPlayerUtils;
import com.solteria.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Security extends Activity {

	static int img = 0;

	/**
	 * Buttons for the detection points, indexed by point number. onStart and every grid rebuild
	 * replace it with 32 empty slots, so the non-demo drawing loops skip null entries; a DPNumber
	 * above 32 would index past its end.
	 */
	public static Button[] dp;
	private IntentFilter mIntentFilter;
	BroadcastReceiver mReceiver;
	String model = "";
	String modelstart = "";
	/**
	 * Mode picked on screen, -1 until a mode button is tapped. The start button needs a value
	 * above 0, and isDetectPointNormal uses it as the row of DPSettingStatus to test.
	 */
	int modelKey = -1;
	boolean setModel = false;
	boolean setModelStatus = false;
	/**
	 * Cleared by every broadcast the receiver handles. update shows the timeout toast only while
	 * it is still true, so the toast appears only if no reply at all has arrived in this instance.
	 */
	boolean secondHint = true;
	/**
	 * Together with setModel, picks which command MyTask sends; the 20506 reply clears it along
	 * with pw.
	 */
	boolean checkPin = false;
	String pw = "";
	/**
	 * Result of the last modeLight pass: false when some armed point reports alarm status 2.
	 * RelieveTimeOut rereads it before starting the siren.
	 */
	boolean notAlarm = true;
	/**
	 * While true, the back key and the navigation buttons do nothing, so the user cannot leave the
	 * screen with the siren on.
	 */
	public static boolean isAlarming = false;
	boolean reliefModelStart = false;
	boolean changeModel = false;
	boolean playSound = false;
	/**
	 * The boolean "result" extra of the broadcast being handled; reset to false after each one.
	 */
	boolean dataFlag = false;
	/**
	 * Set when a 20487 reply succeeds, so the next update hides the progress dialog without the
	 * timeout toast.
	 */
	boolean dataFlag2 = false;
	/**
	 * True while the non-demo PIN dialog is open, so an incoming alarm broadcast knows to close
	 * it.
	 */
	boolean editing = false;
	boolean openCloseModel = false;
	
	/**
	 * The looping siren; null means it is not sounding. modeLight and RelieveTimeOut only create a
	 * new one when this is null, which keeps a single siren playing.
	 */
	public static MediaPlayer player = null;
	/**
	 * Set by an alarm broadcast, or taken over from AlarmService in onStart. modeLight consumes
	 * it, clearing it whether or not the siren starts.
	 */
	public static boolean alarmState = false;
	public static boolean isRunning = false;
	/**
	 * Schedules AlarmTimeOut one minute after the siren starts. A cancelled Timer accepts no new
	 * tasks, so each start cancels it and assigns a new one before scheduling.
	 */
	public static Timer alarmtimer = new Timer();
	/**
	 * Progress dialog shown while a command waits for its reply; it is only created in the
	 * non-demo branch of onCreate.
	 */
	ProgressDialog m_pDialog;
	Button modelStart;
	GridView buttonGv;
	Button demoHeader;
	Button homemodel;
	Button outmodel;
	Button nightmodel;
	Button relievebell;
	Button alarmhistory;
	Button backtohome;
	Button lookupalarm;
    TextView ringm;
	public RelativeLayout linearLayout;
	Button temmodel;
	String security_modelchange_alerttitle;
	String security_modelstart;
	String security_modelfirpart;
	String security_modelsecpart;
	String security_modelhome;
	String security_modelout;
	String security_modelnight;
	String security_modeltem;
	String security_modelchoose;
	String security_modelrel;
	String security_open;
	/**
	 * Minutes to wait before the siren starts, read from the ini key alarm_relieve_time; 0 means
	 * sound at once.
	 */
	int relieveTime = 0;
	int time = 0;
	/**
	 * Set by a 20488 reply when the mode changed to a non-zero value, and consumed by the next
	 * -28670 reply to start the countdown.
	 */
	boolean couldStartTimeCount = false;
	/**
	 * The non-demo PIN dialog, kept in a field so the alarm broadcast can dismiss it.
	 */
	EhomeDialog dialog;
	Timer relieveTimer;

	/**
	 * Mode value sent by the set-mode command, both from MyTask and after a correct PIN.
	 */
	byte currentmodel;
	private Button currentModelTitle;
	private ProgressBar proSos;
	private ScreenUtils screenKeeper;
	/**
	 * The running exit-delay countdown. It is static so releaseTimeCount can be static and can
	 * cancel a countdown left by an earlier instance.
	 */
	static CountDownTimer mCounter;
	/**
	 * Seconds left on the countdown, lowered by one per tick. Being static, it lets onCreate
	 * resume a countdown that an earlier instance left running.
	 */
	public static int mTimeLeft = 0;
	TextView leftTimeView;

	/**
	 * Runs on the main thread. Message 1000 hides the progress dialog when a PIN reply has not
	 * arrived, -1 is the reply timeout posted by TimeOut, and 500 redraws the mode title, names
	 * and lights once the grid has been rebuilt.
	 */
	Handler handler = new Handler()

	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (m_pDialog.isShowing())
					m_pDialog.hide();
				openCloseModel = false; 
				break;
			case -1:
				update();

				break;
			case 500:
				setCurrentMode();
				initDPS();
				break;
			}
		}
	};

	/**
	 * Builds the screen and wires the buttons; which listeners are installed depends on
	 * RegisterActivity.isdemo, read once here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("clo", "Security Oncreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		this.setContentView(R.layout.security);
		screenKeeper = new ScreenUtils(this);
		currentModelTitle = (Button) findViewById(R.id.home_outsecurity);
		proSos = (ProgressBar) findViewById(R.id.proBar_sos);
		linearLayout = (RelativeLayout) findViewById(R.id.ll_security);

		security_modelchange_alerttitle = getString(R.string.security_modelchange_alerttitle);
		security_modelstart = getString(R.string.security_modelstart);
		security_modelfirpart = getString(R.string.security_modelfirpart);
		security_modelsecpart = getString(R.string.security_modelsecpart);
		security_modelhome = getString(R.string.security_modelhome);
		security_modelout = getString(R.string.security_modelout);
		security_modelnight = getString(R.string.security_modelnight);
		security_modeltem = getString(R.string.security_modeltem);
		security_modelchoose = getString(R.string.security_modelchoose);
		security_modelrel = getString(R.string.security_modelrel);
		security_open = getString(R.string.security_open);

		buttonGv = (GridView) findViewById(R.id.gv_button);
		buttonGv.setNumColumns(4);


		// Buttons and modes do not match by name. homemodel shows the security_modeltem label and
		// selects mode 1, outmodel the home label for mode 2, and nightmodel the out label for
		// mode 3. temmodel shows the sleep label for mode 4 and stays hidden.
		homemodel = (Button) findViewById(R.id.security_homemodel);
		homemodel.setText(R.string.security_modeltem);
		homemodel.setBackgroundResource(R.drawable.security_temmodel);
		outmodel = (Button) findViewById(R.id.security_outmodel);
		outmodel.setText(R.string.security_modelhome);
		outmodel.setBackgroundResource(R.drawable.security_homemodel);
		nightmodel = (Button) findViewById(R.id.security_nightmodel);
		nightmodel.setText(R.string.security_modelout);
		nightmodel.setBackgroundResource(R.drawable.security_outmodel);
		temmodel=(Button) findViewById(R.id.security_temmodel);  
		temmodel.setText(R.string.sleep_model);
		temmodel.setBackgroundResource(R.drawable.security_nightmodel);
		temmodel.setVisibility(View.GONE);
		
		
		relievebell = (Button) findViewById(R.id.security_relievebell);
		alarmhistory = (Button) findViewById(R.id.security_alarmhistory);
		lookupalarm = (Button) findViewById(R.id.lookup_alarmhistory);
		lookupalarm.setVisibility(View.GONE);
		backtohome = (Button) findViewById(R.id.security_backtohome);

		modelStart = (Button) findViewById(R.id.home_model_confirm);
		modelStart.setBackgroundResource(R.drawable.start_button);
        ringm=(TextView) findViewById(R.id.ringM);
        ringm.setVisibility(View.INVISIBLE);
		leftTimeView = (TextView) findViewById(R.id.security_leftTime);


		// If AlarmService is counting down, its remaining seconds are taken over and its count
		// stopped, so one countdown runs. For example, delayTimerLeft 12 becomes mTimeLeft 12, the
		// service value drops to 0 and the local counter starts at 12.
		if(AlarmService.delayTimerLeft>0){
			AlarmService.cancelTimerCount(); 
			mTimeLeft = AlarmService.delayTimerLeft;
			AlarmService.delayTimerLeft = 0;
			
		}
		// Also restarts a countdown that an earlier instance of this screen left in the static
		// mTimeLeft; releaseTimeCount first drops any counter still running.
		if (mTimeLeft > 0) {
			releaseTimeCount();
			countDownTimer(mTimeLeft);
		}
		backtohome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAlarming) {
					Intent it = new Intent();
					it.setClass(Security.this, EhomeActivity.class);
					startActivity(it);
					finish();
				}

			}
		});

		alarmhistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAlarming) {
					Intent it = new Intent();
					it.setClass(Security.this, Security_alarmhistory.class);
					startActivity(it);
				}

			}
		});

		// Demo branch: these listeners only change toasts, titles and lights and send nothing to
		// the panel. They work on the eight points of the demo grid that onStart builds.
		if (RegisterActivity.isdemo) {

			final TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			final EhomeDialog dialog = new EhomeDialog(this, tv);
			modelStart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.setIcon(R.drawable.icon)
							.setTitle(
									" 確認切換到此模式？")
							.setOnPositiveClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dimiss();
									// After confirmation, a mode differing from the panel's gets
									// the success toast. When some point of the current mode has
									// its delay switch on, it also gets a countdown of DPDelayTime
									// seconds plus BeepService.
									if (isDetectPointNormal()) {
										if (modelKey != TcpProcessAcceptedData.currentSecurityMode) {

											hint(" 切換成功 ");
											if (checkDpDelayEnable()) {
												if (TcpProcessAcceptedData.DPDelayTime > 0) { 
													releaseTimeCount();
													countDownTimer(TcpProcessAcceptedData.DPDelayTime);
													Intent startIntent = new Intent(
															Security.this,
															BeepService.class);
													startService(startIntent); 
												}
											}
										} else {

											hint(" 已经在此模式 ");
										}
									} else {
										playDetectPointExcepion();
									}
								}

							})
							.setOnNegativeButtonClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dimiss();
										}
									}).show();
				}

			});

			homemodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Previews mode 1 with all eight lights on. The other demo mode buttons below
					// change the pattern: mode 2 marks point 0 with light_imortal, and mode 3
					// turns points 6 and 7 off.
					modelSelected(1);
					hint(security_modelfirpart + " " + security_modeltem + ","
							+ security_modelsecpart);
					for (int i = 0; i < 8; i++) {
						dp[i].setBackgroundResource(R.drawable.light_on);
					}
				}
			});

			outmodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					modelSelected(2);
					hint(security_modelfirpart + " " + security_modelhome + ","
							+ security_modelsecpart);
					for (int i = 0; i < 8; i++) {
						dp[i].setBackgroundResource(R.drawable.light_on);
					}
					dp[0].setBackgroundResource(R.drawable.light_imortal);
				}
			});

			nightmodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					modelSelected(3);
					hint(security_modelfirpart + " " + security_modelout + ","
							+ security_modelsecpart);
					for (int i = 0; i < 8; i++) {
						dp[i].setBackgroundResource(R.drawable.light_on);
					}
					dp[6].setBackgroundResource(R.drawable.light_off);
					dp[7].setBackgroundResource(R.drawable.light_off);
				}
			});

			temmodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					modelSelected(4);
					hint(security_modelfirpart + " " + security_modeltem + ","
							+ security_modelsecpart);
					// Mode 4 preview: points 0 and 1 on, points 2 to 7 off.
					for (int i = 0; i < 2; i++) {
						dp[i].setBackgroundResource(R.drawable.light_on);
					}
					for (int i = 2; i < 8; i++) {
						dp[i].setBackgroundResource(R.drawable.light_off);
					}
				}
			});

			relievebell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final EditText mEditText = new EditText(Security.this);
					mEditText
							.setHint(getString(R.string.security_password_hint));
					mEditText.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					final EhomeDialog dialog = new EhomeDialog(Security.this,
							mEditText);
					dialog.setIcon(R.drawable.icon)
							.setTitle(R.string.security_rel_pincheck)
							.setOnPositiveClickListener(
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The demo PIN dialog accepts any text: confirming
											// turns every light off and shows the disarmed title.
											for (int i = 0; i < 8; i++) {
												dp[i].setBackgroundResource(R.drawable.light_off);
											}
											dialog.dimiss();
											currentModelTitle
													.setText(R.string.close_model_start);
											hint("切換成功");
										}
									})
							.setOnNegativeButtonClickListener(
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dimiss();
										}
									}).show();
				}
			});

		} else {

			modelStart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Starting needs a chosen mode. The confirm dialog only opens when every armed
					// point is quiet and the panel is in mode 0; otherwise the selection snaps
					// back to the panel's mode. Example: with the panel in mode 2, the user taps
					// mode 3 and start, and the screen returns to mode 2 with no command sent.
					if (modelKey > 0) {
						if (isDetectPointNormal()) {
							if (TcpProcessAcceptedData.currentSecurityMode == 0) {
								changeModel(modelKey);
								return;
							} else {
								modelKey = TcpProcessAcceptedData.currentSecurityMode;
								modelSelected(TcpProcessAcceptedData.currentSecurityMode);
								currentmodel = TcpProcessAcceptedData.currentSecurityMode;
							}
							modeLight(currentmodel);
						} else {
							// With a point in alarm, the warning sound and dialog play, and the
							// screen also returns to the panel's current mode.
							playDetectPointExcepion();
							modelKey = TcpProcessAcceptedData.currentSecurityMode;
							modelSelected(TcpProcessAcceptedData.currentSecurityMode);
							currentmodel = TcpProcessAcceptedData.currentSecurityMode;
							modeLight(currentmodel);
						}


					} else
						hint(security_modelchoose);
				}
			});

			homemodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mode buttons only record the choice and preview the lights for that mode;
					// nothing reaches the panel until start is confirmed.
					modelKey = 1;
					modelSelected(1);

					hint(security_modelfirpart + " " + security_modeltem + ","
							+ security_modelsecpart);

					currentmodel = 1;
					modeLight(currentmodel);

				}
			});

			outmodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					modelKey = 2;
					modelSelected(2);

					hint(security_modelfirpart + " " + security_modelhome + ","
							+ security_modelsecpart);

					currentmodel = 2;
					modeLight(currentmodel);

				}

			});

			nightmodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					modelKey = 3;
					modelSelected(3);

					hint(security_modelfirpart + " " + security_modelout + ","
							+ security_modelsecpart);

					currentmodel = 3;
					modeLight(currentmodel);
				}

			});
			
			temmodel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					modelKey = 4;
					modelSelected(4);

					hint(security_modelfirpart + " " + security_modeltem + ","
							+ security_modelsecpart);

					currentmodel = 4;
					modeLight(currentmodel);
				}

			});

			// Replaced right away by the PIN check listener below.
			relievebell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					modelKey = 5;
					modelSelected(5);

					hint(security_modelfirpart + " "
							+ getString(R.string.outside_model) + ","
							+ security_modelsecpart);

					currentmodel = 5;
					modeLight(currentmodel);
				}

			});

			relievebell.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Marks the PIN dialog as open, so an alarm broadcast arriving meanwhile
					// dismisses it.
					editing = true;
					final EditText mEditText = new EditText(Security.this);
					mEditText
							.setHint(getString(R.string.security_password_hint));
					mEditText.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					 dialog = new EhomeDialog(Security.this,mEditText);
					dialog.setIcon(R.drawable.icon)
							.setTitle(R.string.security_rel_pincheck)
							.setOnPositiveClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											try{
											// Mode 0 is staged here so that once the 20506 reply
											// accepts the PIN, the receiver sends set-mode with 0.
											currentmodel = 0;
											modelKey = 0;
											modelSelected(0);
											pw=mEditText.getText()
													.toString();
											checkPin = true;
											dialog.dimiss();

											// The password goes straight to TcpSendData instead of
											// through MyTask, so no TimeOut is scheduled. Instead,
											// message 1000 hides the progress dialog after 8000 ms
											// if no reply has done so.
											TcpSendData
													.sendCheckSecurityPasswordCmd(pw);
											m_pDialog.show();
											m_pDialog
													.setMessage(getString(R.string.security_pincheck));

											editing = false;
											openCloseModel = false;
											Message m = new Message();
											m.what = 1000;
											handler.sendMessageDelayed(m, 7000 + 1000);
											proSos.setVisibility(View.INVISIBLE);
											}catch (IllegalStateException e) {
												  e.printStackTrace();
												 }
												// Dismissing again after the try keeps the dialog
												// closed even when the block above threw an
												// IllegalStateException before its own dismiss.
												dialog.dimiss();
										}
									})
							.setOnNegativeButtonClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Cancelling restores the selection and lights to the
											// panel's mode. The switch copies modes 1 to 5 into
											// modelKey; mode 0 leaves modelKey unchanged.
											modelSelected(TcpProcessAcceptedData.currentSecurityMode);
											currentmodel = TcpProcessAcceptedData.currentSecurityMode;
											modeLight(currentmodel);
											switch (TcpProcessAcceptedData.currentSecurityMode) {
											case 1:
												modelKey = 1;
												break;
											case 2:
												modelKey = 2;
												break;
											case 3:

												modelKey = 3;
												break;
											case 4:
												modelKey = 4;
												break;
											case 5:
												modelKey = 5;
												break;
											}
											dialog.dimiss();
											editing = false;
										}
									}).show();
				}

			});

			// Not cancellable, so it stays until a reply handler, update or message 1000 hides it.
			m_pDialog = new ProgressDialog(this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			m_pDialog.setTitle(getString(R.string.security_dialog_title));
			m_pDialog.setMessage(getString(R.string.security_dialog_message));

			m_pDialog.setCancelable(false);

		}

	}

	/**
	 * Decodes each point's UTF-8 name from the byte arrays and length table of
	 * TcpProcessAcceptedData, shortens it with RangeSetting.subString and writes it onto its
	 * button. It then redraws the lights and mode highlight for the panel's current mode. Points
	 * at index 8 and above are made visible here.
	 */
	public void initDPS() {
		String[] dNames = new String[TcpProcessAcceptedData.DPNumber];
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			dNames[i] = DataConversion.UTF8ByteToString(
					TcpProcessAcceptedData.DPName[i],
					TcpProcessAcceptedData.DPNameLength[i]);
			if (dp[i] != null) {
				if (i > 7) {
					dp[i].setVisibility(View.VISIBLE);
				}
				dp[i].setText(RangeSetting.subString(dNames[i]));
				dp[i].setTextColor(Color.WHITE);
			}
		}
		modeLight(TcpProcessAcceptedData.currentSecurityMode);
		modelSelected(TcpProcessAcceptedData.currentSecurityMode);

	}

	/**
	 * Colours every point for the panel's current mode without touching the siren; it is used when
	 * an alarm report comes back negative. Setting 2 shows light_on at status 1 and light_alarm at
	 * 2 or 3. Setting 1 shows light_off at status 1 and light_alarm otherwise. Setting 3 shows
	 * light_imortal at status 1 and light_alarm otherwise. Other settings leave the button as it
	 * was.
	 */
	public void modeLightOnly() {
		byte detectPointCurrentModel = TcpProcessAcceptedData.currentSecurityMode;
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			if (dp[i] != null) {
				if (i > 7) {
					dp[i].setVisibility(View.VISIBLE);
				}
			}
			// Rows of DPSettingStatus are indexed by mode number, so the current mode must be a
			// valid row.
			byte detectPointCurrentModelStatus = TcpProcessAcceptedData.DPSettingStatus[detectPointCurrentModel][i];
			byte detectPointAlarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];

			if (detectPointCurrentModelStatus == 2) {
				playSound = true;
				if (detectPointAlarmStatus == 1) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_on);
				} else if (detectPointAlarmStatus == 2) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
				} else if (detectPointAlarmStatus == 3) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
				}
			} else if (detectPointCurrentModelStatus == 1) {
				if (detectPointAlarmStatus == 1) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_off);
				} else {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
				}
			} else if (detectPointCurrentModelStatus == 3) {
				playSound = true;
				if (detectPointAlarmStatus == 1) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_imortal);
				} else {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
				}
			}
		}


	}

	/**
	 * Colours the points for the given mode like modeLightOnly, works out notAlarm, then stops or
	 * starts the siren. Unlike modeLightOnly, setting 1 and setting 3 points leave the button
	 * unchanged at statuses other than 1 to 3.
	 */
	public void modeLight(byte detectPointCurrentModel) {
		notAlarm = true;
		// pointNormal carries over from the previous point when a branch does not set it, and
		// status 3 counts as normal though drawn as an alarm. So notAlarm ends false exactly when
		// some point with setting 2 or 3 has status 2; a setting 1 point at status 2 does not
		// count. Example: (setting 1, status 2) then (setting 3, status 1) leaves notAlarm true.
		boolean pointNormal = true;
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			if (dp[i] != null) {
				if (i > 7) {
					dp[i].setVisibility(View.VISIBLE);
				}
			}
			byte detectPointCurrentModelStatus = TcpProcessAcceptedData.DPSettingStatus[detectPointCurrentModel][i];
			byte detectPointAlarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];
			if (detectPointCurrentModelStatus == 2) {
				playSound = true;
				if (detectPointAlarmStatus == 1) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_on);
					pointNormal = true;
				} else if (detectPointAlarmStatus == 2) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
					pointNormal = false;
				} else if (detectPointAlarmStatus == 3) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
					pointNormal = true;
				}
			} else if (detectPointCurrentModelStatus == 1) {
				if (detectPointAlarmStatus == 1) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_off);
				} else if (detectPointAlarmStatus == 2) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
				} else if (detectPointAlarmStatus == 3) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
					pointNormal = true;
				}
			} else if (detectPointCurrentModelStatus == 3) {
				playSound = true;
				if (detectPointAlarmStatus == 1) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_imortal);
					pointNormal = true;
				} else if (detectPointAlarmStatus == 2) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
					pointNormal = false;
				} else if (detectPointAlarmStatus == 3) {
					if (dp[i] != null)
						dp[i].setBackgroundResource(R.drawable.light_alarm);
					pointNormal = true;
				}
			}
			notAlarm &= pointNormal;
		}
		// A disarmed panel (mode 0) with no alarming point stops the siren. alarmtimer is
		// cancelled here without being replaced; the start path below creates a new one.
		if (TcpProcessAcceptedData.currentSecurityMode == 0 && notAlarm) {
			isAlarming = false;
			try {
				if (player != null) {
					System.out.println("----player.release()----");

					player.release();
					player = null;
					alarmtimer.cancel();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The siren starts only for a fresh alarm (alarmState) with points in alarm, no siren
		// sounding and reliefModelStart off. The ini values must be whole numbers; a non-numeric
		// value makes Integer.parseInt throw. Example: alarm_relieve_time "2" schedules
		// RelieveTimeOut after 2 × 1000 × 60 = 120000 ms instead of sounding now.
		if (!notAlarm && alarmState && player == null && !reliefModelStart) {
			if (FileUtils.getIniKey("alarm_time") != null && !FileUtils.getIniKey("alarm_time").equals(""))
				time = Integer.parseInt(FileUtils.getIniKey("alarm_time"));
			if (FileUtils.getIniKey("alarm_relieve_time") != null && !FileUtils.getIniKey("alarm_relieve_time").equals(""))
				relieveTime = Integer.parseInt(FileUtils.getIniKey("alarm_relieve_time"));
			if (relieveTime != 0) {
				System.out.println("======================>>>>>>>>>add by kestrel relieveTimer is " + relieveTime);

				// Dropping any earlier relieve timer keeps only one delayed start pending.
				if (relieveTimer != null) {
					relieveTimer.cancel();
					relieveTimer = null;
				}
				relieveTimer = new Timer();
				relieveTimer.schedule(new RelieveTimeOut(), relieveTime * 1000 * 60);
				System.out.println("======================>>>>>>>>>wait for relieve time up, after will alarm add by kestrel");
			} else {
				System.out.println("======================>>>>>>>>>add by kestrel relieveTimer is 0 player alarm");
				// Immediate siren: it loops until it is released by a disarm, a correct PIN, or
				// AlarmTimeOut after 60000 ms.
				player = MediaPlayer.create(this, R.raw.alarmvoice_new);
				player.setLooping(true);
				System.out.println("----player.start()----");
				player.start();
				isAlarming = true;
				alarmState = false;
				alarmtimer.cancel();
				alarmtimer = new Timer();
				alarmtimer.schedule(new AlarmTimeOut(), 60000);
				alarmState = false;
			}

		} else {
			// alarmState is consumed even when nothing starts, so a later redraw cannot sound the
			// siren without a new alarm report.
			alarmState = false;
		}
	}

	/**
	 * Registers the receiver for the six reply actions and sends the first status query through
	 * MyTask. onStart calls this and onStop unregisters, so each visible period has its own
	 * receiver.
	 */
	public void queryForDPS() {

		mIntentFilter = new IntentFilter();

		mIntentFilter.addAction("20488");
		mIntentFilter.addAction("20487");
		mIntentFilter.addAction("20489");
		mIntentFilter.addAction("20506");
		mIntentFilter.addAction("-28670");
		mIntentFilter.addAction("-28671");

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				dataFlag = intent.getBooleanExtra("result", false);
				// Any reply counts as an answer, which keeps update from showing the timeout
				// toast.
				secondHint = false;

				// Alarm report. With a true result, the PIN dialog closes, alarmState arms the
				// next modeLight to start the siren, the screen is switched off and back on to
				// wake it, and a running exit countdown with its beep is stopped. With false, the
				// points are queried again and redrawn without siren logic.
				if (action.equalsIgnoreCase("-28671")) {
					if (dataFlag) {
						if(editing==true){
							dialog.dimiss();
						}
						alarmState = true;
						screenKeeper.lightOffScreen();
						screenKeeper.lightAndUnlockScreen();
						System.out.println("light screen ................");
						if (mTimeLeft > 0) {
							mTimeLeft = 0;
							leftTimeView.setVisibility(TextView.GONE);
							releaseTimeCount();
							MediaPlayerUtils.releasePlayer();
							stopService(new Intent(Security.this,
									BeepService.class));
						}
					} else {
						TcpSendData.sendQueryDetectPointCmd();
						alarmState = false;
						modeLightOnly();
					}
					// An urgent alarm replaces any current siren with a new looping one at once,
					// without waiting for alarm_relieve_time.
					if (TcpProcessAcceptedData.isUrgentAlarm) {
						System.out
								.println("******nova****Security:---->isUrgentAlarm==true");
						proSos.setVisibility(View.INVISIBLE);
						isAlarming = true;

						try {

							if (player != null) {
								player.release();
							}
							player = MediaPlayer.create(Security.this,
									R.raw.alarmvoice_new);
							player.setLooping(true);
							System.out
									.println("******nova****Security:---->player.start()");
							player.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						proSos.setVisibility(View.INVISIBLE);
					}
				}

				// A true result marks dataFlag2 so update stays quiet; either way the detection
				// points are queried again.
				if (action
						.equalsIgnoreCase("20487")) {
					if (dataFlag) {
						dataFlag2 = true;
						TcpSendData.sendQueryDetectPointCmd();
						Log.i("clo", "Security: sendQueryDetectPointCmd");
					} else {
						m_pDialog.hide();
						TcpSendData.sendQueryDetectPointCmd();
					}
				}

				// Point data received: the grid is rebuilt with a fresh dp array. The redraw is
				// posted 500 ms later, and a pending one is removed first, so a burst of replies
				// leads to a single redraw.
				if (action
						.equalsIgnoreCase("20489")) {
					if (dataFlag) {
						m_pDialog.hide();
						dp = new Button[32];
						System.out.println("dp number :"
								+ TcpProcessAcceptedData.DPNumber);

						buttonGv.setAdapter(new ButtonAdapter(Security.this,
								TcpProcessAcceptedData.DPNumber));

						Message m = new Message();
						m.what = 500;
						handler.removeMessages(500);
						handler.sendMessageDelayed(m, 500);
					} else {
						m_pDialog.hide();
					}
				}

				// PIN reply. When it is accepted, the siren stops and set-mode is sent with
				// currentmodel, which the PIN dialog set to 0. When it is rejected, a failure
				// toast shows and the screen returns to the panel's mode. Both cases clear
				// checkPin and the stored PIN.
				if (action
						.equalsIgnoreCase("20506")) {
					if (dataFlag) {
						Log.i("ts", "PIN correct");
						notAlarm = true;
						checkPin = false;
						openCloseModel = true;
						try {
							if (player != null) {
								System.out.println("----player.release()----");
								System.out
										.println("=====================>>>>>>>>release the player after receiver ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD add by kestrel");
								player.release();
								player = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("tst", "check pin: set current mode");
						TcpSendData.sendSetSecurityModeCmd(currentmodel);
					} else {
						openCloseModel = true;
						m_pDialog.hide();
						hint(getString(R.string.security_fail));
						modelKey = TcpProcessAcceptedData.currentSecurityMode;
						modelSelected(TcpProcessAcceptedData.currentSecurityMode);
						currentmodel = TcpProcessAcceptedData.currentSecurityMode;
						modeLight(currentmodel);
					}
					checkPin = false;
					pw = "";
				}
				// Mode-change notice: a change to a non-zero mode sets couldStartTimeCount, so the
				// next -28670 reply starts the countdown even when it sees no mode change itself.
				if (action
						.equalsIgnoreCase("20488")) {
					System.out
							.println("====================>>>>>>>>>>>>add by kestrel currentmode"
									+ TcpProcessAcceptedData.currentSecurityMode);
					if (dataFlag) {
						if (TcpProcessAcceptedData.lastSecurityMode != TcpProcessAcceptedData.currentSecurityMode) {
							if (TcpProcessAcceptedData.currentSecurityMode != 0x00) {
								couldStartTimeCount = true;
								System.out
										.println("====================>>>>>>>>>>>>Could start time Count add by kestrel........."
												+ couldStartTimeCount);
							}
						}
					}
				}

				// Mode update: rebuilds the grid as 20489 does. A change to a non-zero mode, or
				// the flag from 20488, starts the countdown and BeepService when a point of the
				// new mode has its delay switch on and DPDelayTime is positive. Mode 0 stops the
				// countdown, the beep and the siren.
				if (action
						.equalsIgnoreCase("-28670")) {
					Log.i("ts", "update mode");
					if (dataFlag) {
						m_pDialog.hide();
						dp = new Button[32];
						buttonGv.setAdapter(new ButtonAdapter(Security.this,
								TcpProcessAcceptedData.DPNumber));

						Message m = new Message();
						m.what = 500;
						handler.removeMessages(500);
						handler.sendMessageDelayed(m, 500);
						changeModel = true;
						openCloseModel = true;
						if ((TcpProcessAcceptedData.lastSecurityMode != TcpProcessAcceptedData.currentSecurityMode && TcpProcessAcceptedData.currentSecurityMode != 0x00)
								|| couldStartTimeCount) {
							couldStartTimeCount = false;
							if (checkDpDelayEnable()) {
								if (TcpProcessAcceptedData.DPDelayTime > 0) {
									System.out
											.println("========================>>>>>>>>>>>>>add by kestrel 启动计时器");
									releaseTimeCount();
									Intent startIntent = new Intent(
											Security.this, BeepService.class);
									startService(startIntent);
									countDownTimer(TcpProcessAcceptedData.DPDelayTime);
								}
							}
						}
						if (TcpProcessAcceptedData.currentSecurityMode == 0x00) {
							if (mTimeLeft > 0) {
								leftTimeView.setVisibility(View.INVISIBLE);
								mTimeLeft = 0;
								releaseTimeCount();
								stopService(new Intent(Security.this,
										BeepService.class));
							}
							isAlarming = false;
							try {
								if (player != null) {
									alarmState = false;
									System.out.println("----player.release()----");

									player.release();
									player = null;

									alarmtimer.cancel();

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.i("ts", "$$$$$update mode false");
					}
					// Clearing setModel makes the next MyTask run send a status query rather than
					// set-mode again.
					setModel = false;
				}
				dataFlag = false;
			}
		};

		this.registerReceiver(mReceiver, mIntentFilter);

		try {
			new MyTask().execute();
		} catch (Exception e) {
			hint(getString(R.string.security_hint));
		}


	}


	/**
	 * Runs on the main thread about ten seconds after each MyTask command, via TimeOut and message
	 * -1. It hides the progress dialog. The timeout toast is skipped after a successful 20487
	 * reply, or once any reply has cleared secondHint.
	 */
	public void update() {
		if (dataFlag2) {
			if (m_pDialog != null)
				m_pDialog.hide();
			dataFlag2 = false;
		} else {
			if (m_pDialog != null)
				m_pDialog.hide();
			if (secondHint) {
				hint(getString(R.string.security_timeout));

				secondHint = true;
			}
		}

	}

	public void hint(String s) {

		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back is consumed in every case, but the screen finishes only while no siren is active; other
	 * keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean output = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isAlarming)
				finish();
			output = true;
		}
		return output;
	}

	/**
	 * Asks the user to confirm switching to modelType. On OK, if modelKey differs from the panel's
	 * mode, setModel makes MyTask send set-mode with currentmodel and the progress dialog waits
	 * for the reply; the same mode just closes the dialog.
	 */
	public void changeModel(int modelType) {

		final TextView tv = new TextView(this);

		tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// modelType 4 shows security_modelnight. Values outside 1 to 5 keep the text from the
		// previous call.
		switch (modelType) {
		case 1:
			model = security_modeltem;
			break;
		case 2:
			model = security_modelhome;
			break;
		case 3:
			model = security_modelout;
			break;
		case 4:
			model = security_modelnight;
			break;
		case 5:
			model = getString(R.string.outside_model);
			break;
		}
		// The dialog text joins security_open with the mode name chosen above.
		tv.setText(getString(R.string.security_open) + " " + model);
		tv.setTextColor(Color.WHITE);
		modelstart = getString(R.string.security_start);

		final EhomeDialog dialog = new EhomeDialog(this, tv);
		dialog.setIcon(R.drawable.icon)
				.setTitle(R.string.security_modelchange_alerttitle)
				.setOnPositiveClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (modelKey != TcpProcessAcceptedData.currentSecurityMode) {
							try {
								setModel = true;
								dialog.dimiss();
								m_pDialog.show();
								m_pDialog
										.setMessage(getString(R.string.security_model_setting));
								new MyTask().execute();

							} catch (Exception e) {
								hint(getString(R.string.security_hint));
							}

						} else {
							dialog.dimiss();
						}
					}

				}).setOnNegativeButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dimiss();
					}

				}).show();

	}

	/**
	 * Highlights the button for modelType 1 to 4 and shows the others plain. Values 0 and 5 show
	 * all four plain, and other values leave them unchanged.
	 */
	public void modelSelected(int modelType) {
		switch (modelType) {

		case 0:
			homemodel
					.setBackgroundResource(R.drawable.security_temmodel);
			outmodel.setBackgroundResource(R.drawable.security_homemodel);
			nightmodel.setBackgroundResource(R.drawable.security_outmodel);
			temmodel.setBackgroundResource(R.drawable.security_nightmodel);
			break;
		case 1:
			homemodel
					.setBackgroundResource(R.drawable.security_temmodel_selected);
			outmodel.setBackgroundResource(R.drawable.security_homemodel);
			nightmodel.setBackgroundResource(R.drawable.security_outmodel);
			temmodel.setBackgroundResource(R.drawable.security_nightmodel);
			break;
		case 2:
			homemodel
					.setBackgroundResource(R.drawable.security_temmodel);
			outmodel
					.setBackgroundResource(R.drawable.security_homemodel_selected);
			nightmodel.setBackgroundResource(R.drawable.security_outmodel);
			temmodel.setBackgroundResource(R.drawable.security_nightmodel);
			break;
		case 3:
			homemodel
					.setBackgroundResource(R.drawable.security_temmodel);
			outmodel.setBackgroundResource(R.drawable.security_homemodel);
			nightmodel
					.setBackgroundResource(R.drawable.security_outmodel_selected);
			temmodel.setBackgroundResource(R.drawable.security_nightmodel);
			break;
		case 4:
			homemodel
					.setBackgroundResource(R.drawable.security_temmodel);
			outmodel.setBackgroundResource(R.drawable.security_homemodel);
			nightmodel.setBackgroundResource(R.drawable.security_outmodel);
			temmodel
					.setBackgroundResource(R.drawable.security_nightmodel_selected);
			break;
		case 5:
			homemodel
					.setBackgroundResource(R.drawable.security_temmodel);
			outmodel.setBackgroundResource(R.drawable.security_homemodel);
			nightmodel.setBackgroundResource(R.drawable.security_outmodel);
			temmodel
					.setBackgroundResource(R.drawable.security_nightmodel);


			break;
		}
	}


	@Override
	protected void onDestroy() {
		Log.i("clo", "Security destroyed");
		if (m_pDialog != null)
			m_pDialog.dismiss();
		super.onDestroy();

	}

	/**
	 * Reapplies the background on each resume; isRunning marks the screen as in front and is
	 * cleared in onStop.
	 */
	@Override
	protected void onResume() {
		FileUtils.setBackground(linearLayout);
		isRunning = true;


		screenKeeper.lightAndUnlockScreen();
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * Each start gets a fresh dp array. In non-demo mode, queryForDPS has already started one
	 * MyTask, so the MyTask below sends a second request. NOTIFYSTATUS is lowered here and raised
	 * in onStop, with a broadcast each time.
	 */
	@Override
	protected void onStart() {
		dp = new Button[32];
		if (!RegisterActivity.isdemo) {
			queryForDPS();
		} else {
			buttonGv.setAdapter(new ButtonAdapter(this, 8));
		}
		super.onStart();
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));
		// An alarm recorded by AlarmService while this screen was away is moved into alarmState
		// for the next modeLight.
		if (AlarmService.alarmState) {
			alarmState = true;
			AlarmService.alarmState = false;

		}

		try {
			new MyTask().execute();
		} catch (Exception e) {
			hint(getString(R.string.security_hint));
		}
		// An urgent alarm restarts the siren as soon as the screen appears.
		if (TcpProcessAcceptedData.isUrgentAlarm) {
			System.out.println("******nova****Security:---->isUrgentAlarm==true");
			proSos.setVisibility(View.INVISIBLE);
			isAlarming = true;
			try {

				if (player != null) {
					player.release();
				}
				player = MediaPlayer.create(Security.this,
						R.raw.alarmvoice_new);
				player.setLooping(true);
				System.out.println("******nova****Security:---->player.start()");
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The unregister is wrapped because it throws when the receiver is not registered.
	 * Constant.ACTIVITYCLASS records this class before the notification broadcast.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		screenKeeper.lightOffScreen();
		isRunning = false;
		if (!RegisterActivity.isdemo)
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
	}

	/**
	 * Sets the title for the panel's mode and redraws the lights for it; a mode outside 0 to 5
	 * leaves both unchanged. Clears changeModel and playSound afterwards.
	 */
	private void setCurrentMode() {
		Log.i("tt", "currentMode==" + TcpProcessAcceptedData.currentSecurityMode);
		switch (TcpProcessAcceptedData.currentSecurityMode) {
		case 0:
			currentModelTitle.setText(R.string.close_model_start);
			reliefModelStart = false;
			modeLight((byte) 0);
			
			break;
		case 1:
			reliefModelStart = false;
			currentModelTitle.setText(R.string.temp_model_start);
			modeLight((byte) 1);
			break;
		case 2:
			reliefModelStart = false;
			currentModelTitle.setText(R.string.at_home_model_start);
			modeLight((byte) 2);
			break;
		case 3:
			reliefModelStart = false;
			currentModelTitle.setText(R.string.outgoing_model_start);
			modeLight((byte) 3);
			break;
		case 4:
			reliefModelStart = false;
			currentModelTitle.setText(R.string.sleep_model_start);
			modeLight((byte) 4);
			break;
		case 5:
			reliefModelStart = false;
			currentModelTitle.setText(R.string.outside_model_start);
			modeLight((byte) 5);
			break;
		}
		changeModel = false;
		playSound = false;
	}



	/**
	 * True when every point armed in the chosen mode (setting 2 or 3) reports alarm status 1; it
	 * stops at the first that does not. Example: settings [2, 1] with statuses [1, 2] return true,
	 * since setting 1 points are skipped. modelKey must be a valid row, so -1 would throw.
	 */
	public boolean isDetectPointNormal() {

		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			int pointSetting = TcpProcessAcceptedData.DPSettingStatus[modelKey][i];
			int alarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];

			if (pointSetting == 2) {
				if (alarmStatus != 1)
					return false;
			} else if (pointSetting == 1) {
				// points with status 1 are not checked
			} else if (pointSetting == 3) {
				if (alarmStatus != 1)
					return false;
			}

		}

		return true;

	}

	/**
	 * Plays the exception sound, releasing its player when it finishes, and shows a warning dialog
	 * at the same time.
	 */
	private void playDetectPointExcepion() {

		MediaPlayer myPlayer = MediaPlayer.create(this,
				R.raw.detect_point_exception);
		myPlayer.start();

		myPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

		new AlertDialog.Builder(this).setTitle("Warning")
				.setMessage(R.string.detect_point_exception)
				.setPositiveButton(R.string.detectpoint_exception_comfirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.show();
	}

	/**
	 * Runs on a Timer thread; posting through handler moves the timeout onto the main thread,
	 * where message -1 calls update ten seconds later.
	 */
	class TimeOut extends TimerTask {

		public void run() {
			Message m = new Message();
			m.what = -1;
			handler.sendMessageDelayed(m, 10000);
		}

	}

	/**
	 * Sends the command chosen by the flags off the main thread. With no flag it sends a status
	 * query, with setModel it sends set-mode with currentmodel, and with checkPin alone it sends
	 * the PIN in pw. Each path then schedules a TimeOut 1 ms later on a new Timer.
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			if (!setModel && !checkPin) {
				TcpSendData.sendQueryDPStatusCmd();
				Timer timer = new Timer();
				timer.schedule(new TimeOut(), 1);
			} else if (setModel) {
				Log.i("tst", "do in background: set current mode");
				TcpSendData.sendSetSecurityModeCmd(currentmodel);
				Timer timer = new Timer();
				timer.schedule(new TimeOut(), 1);
			} else {
				TcpSendData.sendCheckSecurityPasswordCmd(pw);
				Timer timer = new Timer();
				timer.schedule(new TimeOut(), 1);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * Stops the countdown if one runs, and clears it so a new one can start.
	 */
	public static void releaseTimeCount() {
		if (mCounter != null) {
			mCounter.cancel();
			mCounter = null;
		}
	}

	/**
	 * True when at least one point has delay switch 0x02 in the panel's current mode.
	 */
	public static boolean checkDpDelayEnable() {
		boolean delayEnabled = false;
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			if (TcpProcessAcceptedData.DPDelaySwitch[TcpProcessAcceptedData.currentSecurityMode][i] == 0x02) {
				delayEnabled = true;
				break;
			}
		}
		return delayEnabled;
	}

	/**
	 * Shows and starts the exit-delay countdown of timeLeft seconds. Example: timeLeft 10 starts
	 * green; once a tick reports 5 s or less, the text turns red and BeepService plays the short
	 * beep, once per countdown. The text shows whole seconds, rounded down.
	 */
	private void countDownTimer(int timeLeft) {
		mTimeLeft = timeLeft;
		leftTimeView.setVisibility(TextView.VISIBLE);
		if (timeLeft > 5) {
			leftTimeView.setTextColor(Color.GREEN);
		} else {
			leftTimeView.setTextColor(Color.RED);
		}
		leftTimeView.setTextSize(24);
		mCounter = new CountDownTimer(timeLeft * 1000, 1000) {
			boolean runOnce = true;

			@Override
			public void onTick(long millisUntilFinished) {
				if (runOnce == true && millisUntilFinished / 1000 <= 5) {
					runOnce = false;
					leftTimeView.setTextColor(Color.RED);
					Intent startBeepService = new Intent(Security.this,
							BeepService.class);
					startBeepService.putExtra("songID", R.raw.short_beep);
					startService(startBeepService);
				}
				leftTimeView.setText(String.valueOf((millisUntilFinished / 1000)));
				// Lowering the static mTimeLeft per tick lets a new instance resume close to where
				// this one stopped.
				mTimeLeft--;
			}

			// Clears the count and stops the beep and its service when time runs out.
			@Override
			public void onFinish() {
				leftTimeView.setVisibility(TextView.INVISIBLE);
				mTimeLeft = 0;
				releaseTimeCount();
				MediaPlayerUtils.releasePlayer();
				stopService(new Intent(Security.this,
						BeepService.class));
			}
		};
		mCounter.start();
	}

	/**
	 * Runs one minute after the siren starts; if it is still sounding, it stops it and sends the
	 * urgent alarm event.
	 */
	class AlarmTimeOut extends TimerTask {
		@Override
		public void run() {
			if (player != null) {
				System.out
						.println("=============>>>> alarm out of time shut down alarm add by kestrel");
				System.out.println("----player.release()----");
				player.release();
				player = null;
				TcpSendData.sendUrgentAlarmEvt();
			}
		}
	}

	/**
	 * Delayed siren start: it rechecks the same conditions as modeLight, so a disarm or a new
	 * report in the meantime prevents it. alarmState is cleared either way.
	 */
	class RelieveTimeOut extends TimerTask {
		@Override
		public void run() {
			if (!notAlarm && alarmState && player == null && !reliefModelStart) {
				System.out
						.println("==================>>>>>>>>>>time is up now begin to play alarm  add by kestrel");
				player = MediaPlayer.create(Security.this, R.raw.alarmvoice_new);
				player.setLooping(true);
				System.out.println("----player.start()----");
				player.start();
				isAlarming = true;
				alarmState = false;
				alarmtimer.cancel();
				alarmtimer = new Timer();
				alarmtimer.schedule(new AlarmTimeOut(), 60000);
			}
			alarmState = false;
		}
	}
}
