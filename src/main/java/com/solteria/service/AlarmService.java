/*
 * Reacts to broadcasts whose actions are numeric codes by opening the Security screen, running an
 * exit-delay countdown with beeps, or opening the camera view after a delay, using the
 * detection-point tables held statically in TcpProcessAcceptedData. onCreate queries the detection
 * points, and onStart then registers one AlarmReceiver. For every action but -28650, the
 * broadcast's boolean "result" extra gates what happens. delayTimerLeft, alarmState and
 * countDownTimer are public static, so code outside this service can read or cancel them, and the
 * Security activity's static fields are read and cleared from here.
 */
package com.solteria.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.Monitor_webcam;
import com.solteria.ui.Security;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.MediaPlayerUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmService extends Service{
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Holds the "result" extra of the broadcast being handled; a missing extra reads as false.
	 */
	private boolean dataFlag = false;
	
    int count = 0;
	/**
	 * Seconds left on the exit-delay countdown: set from DPDelayTime, lowered by one on each tick
	 * and zeroed on finish or cancel, so a value above zero means a countdown is running.
	 */
	public static int delayTimerLeft = 0;
	/**
	 * Set true when an alarm event finds a zone in alarm; cleared when an alarm event has a false
	 * result or when dealWithAlarm releases the Security player in mode 0.
	 */
	public static boolean alarmState= false;
	/**
	 * The single exit-delay countdown; a new one is created only after cancelTimerCount has
	 * stopped and nulled the old one.
	 */
	public static CountDownTimer countDownTimer = null;
	/**
	 * True after a 20501 broadcast and false after -28670; passed to dealWithAlarm.
	 */
	public boolean isAck =false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	    Log.i("clo", "AlarmService oncreate: sendQueryDetectPointCmd");
	    // Runs once per service instance, before onStart registers the receiver.
	    TcpSendData.sendQueryDetectPointCmd();
	}
	
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A later start of the running service keeps the receiver it registered.
        if (mReceiver != null) {
            return;
        }
        // 填加广播过滤器
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("-28671");//ALARM EVENT
        mIntentFilter.addAction("-28650");
        mIntentFilter.addAction("20489");
        mIntentFilter.addAction("-28670");
        mIntentFilter.addAction("20501");
        // 注册广播接收者
        mReceiver = new AlarmReceiver();
        // The receiver is registered without a handler, so onReceive runs on the main thread,
        // which gives the CountDownTimer below a Looper.
        registerReceiver(mReceiver, mIntentFilter);
    }

	public void hint(String hint) {
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroy() {
        try{ 
        	// Wrapped in try because unregistering fails when onStart never registered mReceiver.
        	unregisterReceiver(mReceiver); 
        } catch(Exception e) { 
        	e.printStackTrace(); 
        } 
		super.onDestroy();
	}

	private class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read before the action is checked, so every branch below sees this broadcast's
			// result.
			dataFlag = intent.getBooleanExtra("result", false);
			String action = intent.getAction();
			if (action.equalsIgnoreCase("-28671")) {
				Log.i("clo", "AlarmService: Received alarm EVT");
				if (dataFlag) {
					System.out.println("---------------------------5");
					// An alarm during the exit delay ends the delay: the Security countdown is
					// zeroed, the timer is cancelled, the player is released and the beep service
					// is stopped.
					if (delayTimerLeft>0) {
						Security.mTimeLeft = 0;
						cancelTimerCount();
						MediaPlayerUtils.releasePlayer();
						stopService(new Intent(AlarmService.this, BeepService.class));
						delayTimerLeft = 0;
					}
				    if (!Security.isRunning) {
						System.out.println("---------------------------startSecurity()");
				    	// not alarm mode, call alarm page
				    	boolean stopRecorder = false;
		    			int i;
						// Checks zones in the current mode's row of DPSettingStatus, and the first
						// zone with setting 2 or 3 and alarm status 2 ends the scan. For example,
						// with DPNumber 4 and zone 1 matching, zones 2 and 3 are never looked at.
						for (i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
							byte DPSetting = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
							byte alarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];
							if (((DPSetting== 2)||( DPSetting == 3))&&alarmStatus == 2){
								System.out.println("-----------------------4");
								stopRecorder = true; 
								alarmState = true;
								break;
							}
						}			

						// When no zone matched, nothing is broadcast and Security is not opened;
						// otherwise stopRecorder goes out first.
						if (stopRecorder) {
							Intent recorderIntent = new Intent();
							recorderIntent.setAction("stopRecorder");
							sendBroadcast(recorderIntent);
							startSecurity();
						}
					} else {
						System.out.println("---------------------------Security.isRunning");
						//In alarm mode, no need for reactive again.
						TcpSendData.sendQueryDetectPointCmd();
					}
				}
				else {
					alarmState = false;
					
				}
			}		
			if(action.equalsIgnoreCase("20501")){
				if(dataFlag){
					isAck=true;
					// isAck true makes dealWithAlarm leave Security.player playing even in mode 0.
					dealWithAlarm(isAck);
				}
			}	
			if(action.equalsIgnoreCase("-28670")){
				if(dataFlag){
					isAck=false;
					dealWithAlarm(isAck);
					if (!Security.isRunning) {
					// A countdown starts only when the mode has changed and the new mode is not 0;
					// repeating the same mode leaves delayTimerLeft as it was.
					if (TcpProcessAcceptedData.lastSecurityMode!= TcpProcessAcceptedData.currentSecurityMode&&TcpProcessAcceptedData.currentSecurityMode!=0) {
						 delayTimerLeft = TcpProcessAcceptedData.DPDelayTime;
					     if (Security.checkDpDelayEnable() && delayTimerLeft > 0) {
					     	Intent intentBeep = new Intent(AlarmService.this,BeepService.class);
					     	startService(intentBeep);
							cancelTimerCount();
							
							// Lasts DPDelayTime seconds and ticks once a second; for example,
							// DPDelayTime 10 gives a 10000 ms timer with ticks about every 1000
							// ms.
							countDownTimer = new CountDownTimer(TcpProcessAcceptedData.DPDelayTime * 1000, 1000) {

								boolean runOnce = true;

						    	// short beep for the last 5 seconds
					            public void onTick(long millisUntilFinished) {
					            	// runOnce lets the short beep start only at the first tick
					            	// with 5 or fewer whole seconds left. For example, 4999 ms
					            	// divides to 4 and triggers it, and later ticks skip this
					            	// block.
					            	if (runOnce) {
					            		if (millisUntilFinished / 1000 <= 5) {
					            			runOnce = false;
											Intent intent = new Intent(AlarmService.this, BeepService.class); 
											intent.putExtra("songID", R.raw.short_beep);
											startService(intent);
					            		}
					            	}
					            	delayTimerLeft--;
					            }

					            public void onFinish() {
					            	// Zeroing here ends the delay even if ticks left the count
					            	// above zero, then the long beep is stopped.
					            	delayTimerLeft = 0;
									MediaPlayerUtils.releasePlayer();
					            	stopService(new Intent(AlarmService.this, BeepService.class));
					            }
					         };
					         countDownTimer.start();
					     } else {
					     	// No zone of the new mode has the exit delay: no countdown, so no time left.
					     	delayTimerLeft = 0;
					     }
						
	
					}
					
					// Switching to mode 0 cancels both the exit-delay countdown and the Security
					// countdown, stopping the beep service for whichever was running.
					if(TcpProcessAcceptedData.currentSecurityMode==0)
					{
						if (delayTimerLeft>0) {
							delayTimerLeft = 0;
							cancelTimerCount();
							stopService(new Intent(AlarmService.this, BeepService.class));
						}
						if (Security.mTimeLeft > 0) {
                            Security.mTimeLeft = 0;
			                Security.releaseTimeCount();
                            stopService(new Intent(AlarmService.this, BeepService.class));
                        }
					}
				}
				}
			}
			
			if(action.equalsIgnoreCase("-28650")){
				Timer timer = new Timer();
				// Opens the camera 6 seconds later on the Timer's own thread; each -28650
				// broadcast creates a new Timer.
				timer.schedule(new StartMonitorDelay(), 6000);
			}
		}

	}

	private class StartMonitorDelay extends TimerTask {
		@Override
		public void run() {
			            Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The URL and credentials are read when the task runs, after the 6-second
						// delay, not when the broadcast arrived.
						bundle.putString("src",(new String(TcpProcessAcceptedData.Alarm_IpCamera_URL)));
						bundle.putString("adminname",(new String(TcpProcessAcceptedData.Alarm_IpCameraAuthName)));
						bundle.putString("adminpwd",(new String(TcpProcessAcceptedData.Alarm_IpCameraAuthPWD)));
						intent.putExtras(bundle);
						intent.setClass(AlarmService.this, Monitor_webcam.class);
						// A service or timer thread has no activity task, so the new activity
						// needs FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
		}
	}
	
	public void startSecurity()
	{
		Intent intent = new Intent();
		intent.setClass(this, Security.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TOP removes activities stacked above an existing Security instance instead of
		// adding a second copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**
	 * In mode 0, a call with isack false first releases Security.player and cancels
	 * Security.alarmtimer. In any mode, the first zone in alarm status 2 whose setting matches
	 * (only 3 in mode 0, 2 or 3 otherwise) then triggers either a status query while Security is
	 * running or a stopRecorder broadcast when it is not. At most one of these is sent per call.
	 */
	public void dealWithAlarm(boolean isack ) {
		if(TcpProcessAcceptedData.currentSecurityMode==0)
		{

				if (Security.player != null&&(!isack)) 
				{
					// The flags are cleared before the try, so they stay cleared even if release
					// or cancel throws.
					Security.isAlarming = false;
					alarmState = false;
					try {
						System.out.println("----Security.player.release();----");
						Security.player.release();
						Security.player = null;
						Security.alarmtimer.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
				int i;
				for (i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
					byte DPSetting = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
					byte alarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];
					if (DPSetting== 3&&alarmStatus == 2) {
					System.out.println("-----------------------close mode alarm");
						if (Security.isRunning) {
							// get the alarm status
							TcpSendData.sendQueryDetectPointCmd();
						} else {
							// stop the recorder
							Intent intent = new Intent();
							intent.setAction("stopRecorder");
							sendBroadcast(intent);
						}
						break;
					}
				}
	}
		else{
			int i;
			for (i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
				byte DPSetting = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
				byte alarmStatus = TcpProcessAcceptedData.DPAlarmStatus[i];
				if (((DPSetting== 2)||( DPSetting == 3))&&alarmStatus == 2) {
					System.out.println("-----------------------4");
					if (Security.isRunning) {
						// get the alarm status
						TcpSendData.sendQueryDetectPointCmd();
					} else {
						// stop the recorder
						Intent intent = new Intent();
						intent.setAction("stopRecorder");
						sendBroadcast(intent);
					}
					break;
				}
			}
		}
	}

   
	/**
	 * Does nothing when no timer exists; nulling the field marks that no countdown is kept.
	 */
	public static void cancelTimerCount() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
	    	countDownTimer = null;
	    }
	}
}
