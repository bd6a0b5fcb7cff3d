/*
 * Turns broadcast events into notifications, activities and key-file updates, as a long-running
 * Android service. onCreate registers one Receiver for a fixed list of actions, disables the
 * keyguard, and on device type 2 starts a thread that polls a key file every 100 ms. onDestroy
 * unregisters the receiver, re-enables the keyguard and clears the run flag that ends that thread.
 * The Receiver dispatches on the action string: it toggles the app notification, starts a
 * slideshow on screen off, handles a reset driven by TcpProcessAcceptedData.resetType, syncs
 * devices, and refreshes per-door status notifications. Much of the state it reads lives in static
 * fields of Constant and TcpProcessAcceptedData.
 */
package com.solteria.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.SlideShowActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.CommunityMsg;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.PromptResetDefaultActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.Constant;
import com.solteria.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;

public class NotifyService extends Service {

	private static final String TAG = "NotifyService";
	/**
	 * Preference key read again on every screen-off; when it holds true, the slideshow activity is
	 * started.
	 */
	public static final String PREF_SWITCH_SLIDESHOW = "pref_gallery_slideshow_switch_key";
	/**
	 * Action the Receiver uses to show or cancel the app notification, depending on
	 * Constant.NOTIFYSTATUS.
	 */
	public static final String NOTIFYACTION = "notification show action";
	public static final String EVENTPERMISSION = "com.solteria.permission.EVENT";
	private NotificationManager mNotificationManager;
	private BroadcastReceiver receiver;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private SharedPreferences mPrefs;
	/**
	 * Written only in the screen-off branch, from the shared preferences.
	 */
	private static boolean mSlideSwitch = false;
	boolean dataFlag = false;
	boolean ackInMonitorHomegate = false;
    /**
     * Loop flag for keyListener; onDestroy sets it to false so the polling thread leaves its loop
     * after the current pass.
     */
    private boolean run = true;
    static boolean callCloser;
    static int callDuringTime;
    static int callIntervalTime;
    static String callee;
    static String caller;
    static boolean autoTest = false;
    final int OPEN_DOOR = 10000;
	final int Second_Confirm = 10001;
	final int Check_Received_OpendoorAck = 10002;
	final int Open_Door_Timeout = 10003;
	
	public void hint(String s){
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
	public NotifyService() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients get mBinder, which passes every transaction to the base Binder and adds no
		// codes of its own.
		return mBinder;
	}
	@Override
	public void onCreate() {
		Log.i(TAG, "NotifyService onCreate");
		// Kept in a field so that the NOTIFYACTION branch can cancel the same notification that
		// showNotification posts.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFYACTION);
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("-28669");
		filter.addAction("-28666");  // EVT_MFCB_TO_IDP_RESET_DEFAULT
		filter.addAction("20481");
		filter.addAction("-28660");  // EVT_MFCB_TO_IDP_SYNCHRONIZE_DEVICE
		filter.addAction("-28655");  // EVT_MFCB_TO_IDP_REPORT_ODP_STATUS
		filter.addAction("start.callincreen");
		filter.addAction("security.alarming");
		filter.addAction("start.monitor");
		filter.addAction("-28656");
		filter.addAction("-20480");
		
		System.out.println("************************************======register message Receiver successfully==");
		// Only senders that hold the app's own signature permission (the app, the system) reach it.
		registerReceiver(receiver, filter, EVENTPERMISSION, null);
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// The lock is held in a field so the screen-off branch can disable the keyguard again and
		// onDestroy can re-enable it.
		mKeyguardLock = km.newKeyguardLock("");
		mKeyguardLock.disableKeyguard();
		if(2 == RegisterActivity.getDeviceType()){
			System.out.println("start key listener....");
			keyListener.start();
		}
	}
	PowerManager.WakeLock mWakeLock;
	PowerManager pm;
	
	/**
	 * Posts the app notification under id R.layout.change_camera_name, and the NOTIFYACTION branch
	 * cancels it by that same id, so both places must use one constant. Tapping it opens
	 * Constant.ACTIVITYCLASS with SINGLE_TOP, so an instance already on top of its task is reused.
	 */
	private void showNotification() {
		CharSequence text = getString(R.string.start);
		Notification notification = new Notification(R.drawable.launcher_72, null,
				System.currentTimeMillis());
		Intent mIntent = new Intent(this, Constant.ACTIVITYCLASS);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				mIntent, 0);
		notification.setLatestEventInfo(this, getString(R.string.app_name),
				text, contentIntent);
		mNotificationManager.notify(R.layout.change_camera_name, notification);

	}
	
	/**
	 * Posts the community-message notification with sound, vibration and auto-cancel; tapping it
	 * opens EhomeUIActivity and passes the layout id and the CommunityMsg class name as extras.
	 * The request code is the layout id, and the notification id is 0, so each new message
	 * replaces the previous one.
	 */
	private void notificationMe() {
		Intent mIntent = new Intent();
		// Get a notification manager.
		NotificationManager mNotificationManager = (NotificationManager) 
			    getSystemService(Context.NOTIFICATION_SERVICE); 
		// Instantiate a Notification.
		Notification notification = new Notification(
			    R.drawable.community_ic_notify, 
			    getString(R.string.community_msg_ticket_text), 
			    System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		System.out.println("************************************======Begin  Start Activity==");
		mIntent.putExtra("layoutId", R.layout.community_msg_list);
		mIntent.putExtra("className", CommunityMsg.class.getName());
		mIntent.setClass(this, EhomeUIActivity.class);
		System.out.println("************************************======End Activity==");
		PendingIntent contentIntent = PendingIntent.getActivity(this, R.layout.community_msg_list, mIntent, 0);
		notification.setLatestEventInfo(this,
				getString(R.string.community_message),
				getString(R.string.community_msg_notify_content),
				contentIntent);
		mNotificationManager.notify(0, notification);
	}

	/**
	 * Door 0 maps to activate_bg and every other index to activate_on. These drawable ids are the
	 * notification ids that showODPStatus posts, so the mapping must match there.
	 */
	private void cancelODPStatus(int odp){
		int odp_icon = 0;
		if(odp == 0){
			odp_icon = R.drawable.activate_bg;
		}else{
			odp_icon = R.drawable.activate_on;
		}
		 Constant.mNotificationManager.cancel(odp_icon);
	}
	/**
	 * Works through Constant.ehomeContext and Constant.mNotificationManager instead of this
	 * service's fields, so both must be set before a door-status event arrives. Title and text are
	 * the same string, and tapping the notification opens EhomeActivity.
	 */
	private void showODPStatus(int odp) {
		String title;
		String text;
		int odp_icon;
		if(odp == 0){
			odp_icon = R.drawable.activate_bg;
			title = Constant.ehomeContext.getText(R.string.odp_front).toString();
			text = title;
		}else{
			odp_icon = R.drawable.activate_on;
			title = Constant.ehomeContext.getText(R.string.odp_back).toString();
			text = title;		
		}
        Notification notification = new Notification(R.drawable.launcher_72, text, System.currentTimeMillis());                       
        PendingIntent contentIntent = PendingIntent.getActivity(Constant.ehomeContext, 0,
                new Intent(Constant.ehomeContext, EhomeActivity.class), 0);
       
        notification.setLatestEventInfo(Constant.ehomeContext, text, title , contentIntent);   
        Constant.mNotificationManager.notify(odp_icon, notification);
	   }

	/**
	 * Call-state codes, with CALL_STATE starting at IDLE; IDLE and CALL_STATE are non-final
	 * statics, unlike the other codes.
	 */
	public static int IDLE = 0;
	public static final int CANCEL_CALL = 1;
	public static final int ACCEPT_CALL = 2;
	public static final int PAGE_CALL = 3;
	public static final int WAIT_ANSWER = 4;
	public static int CALL_STATE = IDLE;
	ProgressDialog m_pDialog;
	EhomeDialog dialog;
	// Polls the hardware key state file and resets it to "00" after handling a key
	private Thread keyListener = new Thread(new Runnable() {
		File f = new File("/data/key.log");
		@Override
		public void run() {			
			// Each pass reads the first line of the file. For 10 it sends the urgent alarm event,
			// for 01 it only logs, and any value other than 00 is overwritten with 00, so each key
			// press is handled once. Example: the file holds 10, the alarm is sent and the file is
			// rewritten to 00, so the next pass sees 00 and does nothing.
			while(run){
				FileWriter fw = null;
	            BufferedWriter bw = null;
				try {
					// A missing file is created and this pass ends after a 100 ms wait, so the
					// file is read on the next pass.
					if(!f.exists()){
						System.out.println("file is not exist,create file");
						f.createNewFile();
						SystemClock.sleep(100);
						continue;
					}
					FileReader fr = new FileReader(f);
					BufferedReader br = new BufferedReader(fr, 8);
					String sContent = br.readLine();
					br.close();
					if("10".equals(sContent))
					{
						System.out.println("***********kilo***NotifyService:--->HardKey: Urgency");
						TcpSendData.sendUrgentAlarmEvt();
					}
					if("01".equals(sContent))
					{
						System.out.println("***********kilo***NotifyService:--->HardKey: Call Admin");
					}
					// An empty file makes readLine return null, which also fails this test, so the
					// file gets 00 written into it.
					if(!"00".equals(sContent))
					{
						fw = new FileWriter(f);
						bw = new BufferedWriter(fw, 8);	
						bw.write("00");
						bw.newLine();					
						bw.close();
						fw.close();
					}
					
				 } catch (FileNotFoundException e) {
					 e.printStackTrace();
				 } catch (IOException e1) {
					 e1.printStackTrace();
				 } finally  { 
		            // After a successful rewrite both writers are already closed; this closes them
		            // again only if both were opened.
		            if (bw!= null && fw != null) { 
		              try {
						bw.close();
			            fw.close();
		              } catch (IOException e) {
						e.printStackTrace();
					}
		            }							
				}
				// The 100 ms sleep limits polling to about ten reads a second, and it also sets
				// how soon the thread notices run turning false.
				SystemClock.sleep(100);
			}
		}
	});

	/**
	 * The NOTIFYACTION and -20480 checks are separate ifs; the remaining actions form one else-if
	 * chain that starts at SCREEN_OFF.
	 */
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {		
         	String action = intent.getAction();
			// Shows the notification only when NOTIFYSTATUS is 1 and the device is registered. Any
			// other status cancels it, and status 1 on an unregistered device leaves it as it is.
			if (action.equalsIgnoreCase(NOTIFYACTION)) {
				if (Constant.NOTIFYSTATUS == 1) 
				{
					if (TcpAcceptData.isRegistered)
						showNotification();
				} 
				else 
					mNotificationManager.cancel(R.layout.change_camera_name);
			}
			
            if(action.equalsIgnoreCase("-20480")){
                  notificationMe();
                  System.out.println("************************************show new message successfully==");
                  
                  System.out.println("************************************======Receive new message==");
            }
			
			if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
				Log.i(TAG, "get SCREEN_OFF action");				
				// Preferences are read again at each screen-off, so a change to the switch takes
				// effect at the next one. The activity needs NEW_TASK because it is started from a
				// service context, which has no task.
				mPrefs = PreferenceManager.getDefaultSharedPreferences(NotifyService.this);
				mSlideSwitch = mPrefs.getBoolean(PREF_SWITCH_SLIDESHOW, false);
				if (mSlideSwitch) {
					mKeyguardLock.disableKeyguard();
					Intent i = new Intent(NotifyService.this,SlideShowActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
			else if(action.equals("-28666"))
			{
			    byte reset_type = 0;
			    Log.d(TAG,"get TcpProcessAcceptedData.EVT_MFCB_TO_IDP_RESET_DEFAULT reset type is "+TcpProcessAcceptedData.resetType);
                // Acts only when the result extra is true. resetType 2 and 4 both restore
                // defaults, and 3 clears the registration flag and both server addresses. Any
                // other type still opens the prompt, with reset_type 0, which is passed as a byte
                // extra.
                if(intent.getBooleanExtra("result", false))
                {
                    if(TcpProcessAcceptedData.resetType == 2)
                    {
                        reset_type = 2;
                        FileUtils.reset2default();
                    }
                    if(TcpProcessAcceptedData.resetType == 3)
                    {
                        reset_type = 3;
                        FileUtils.setIniKey("register", "0");//reset deviceregistered to 0
                        FileUtils.setIniKey("serveraddress", "");//clear serveraddress
                        FileUtils.setIniKey("serveraddress2", "");
                   }
                    if(TcpProcessAcceptedData.resetType == 4)
                    {
                        FileUtils.reset2default();
                        reset_type = 4;
                    }
                    System.out.println(reset_type);
                    Intent mResetDialogIntent = new Intent(NotifyService.this,PromptResetDefaultActivity.class);
            		mResetDialogIntent.putExtra("reset_type", reset_type);
                    mResetDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(mResetDialogIntent);
            		
                }

			}
			else if(action.equals("-28660")){
				Log.i(TAG,"get EVT_MFCB_TO_IDP_SYNCHRONIZE_DEVICE action");
				EhomeActivity.getIDP();
				EhomeActivity.getODP();
				EhomeActivity.getSMP();			
			}else if(action.equals("-28655")){
				Log.d(TAG,"get EVT_MFCB_TO_IDP_REPORT_ODP_STATUS");
				for(int i = 0; i < 2; i++){ // doors 1 and 2 are entries 0 and 1
					// A health value of 2 posts that door's notification and any other value
					// cancels it, so each report refreshes both doors.
					if(TcpProcessAcceptedData.doorHealth[i] == 2){
						Log.d(TAG,"ODP "+i+" not work,show notification");
						showODPStatus(i);
					}else{
						Log.d(TAG,"ODP "+i+" work,canecl notification");
						cancelODPStatus(i);
					}
				}
			}
					
			
		}
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "NotifyService onDestroy");
		// Unregistering first stops broadcasts from reaching the receiver during teardown;
		// clearing run stops the key thread within about one sleep interval.
		unregisterReceiver(receiver);
		if(mKeyguardLock!=null)
			mKeyguardLock.reenableKeyguard();
		run = false;
		File f = new File("/sdcard/key.log");
		try{
			if(f.exists())f.delete();
		}catch(Exception e){}
		super.onDestroy();
	}

	/**
	 * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen shortcut that
	 * launches EhomeActivity; the duplicate extra set to false asks it not to add a second copy.
	 */
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
	
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setComponent(new ComponentName(getPackageName(),EhomeActivity.class.getName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.launcher_72);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconResource);
				sendBroadcast(shortcut);
		Log.i(TAG, "create shortcut");
	}

	private final IBinder mBinder = new Binder() {
    	@Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
    
    Timer timer = new Timer();
}
