/*
 * Sets up process-wide state when the application starts. It puts the application context and a
 * NotificationManager into static fields of FileUtils and Constant, acquires a partial wake lock
 * and a Wi-Fi lock, and starts ControlService. The locks are kept in fields so onTerminate can
 * release them through goToSleepMode.
 */
package com.solteria;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.solteria.service.ControlService;
import com.solteria.utils.Constant;
import com.solteria.utils.FileUtils;

public class EhomeApplication extends Application{

	private static final String TAG = "EhomeApplication";
	
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	private WifiManager.WifiLock wifiLock;
	private WifiManager wifiManager;
	
	@Override
	public void onCreate() {
		System.out.println("application onCreate...");
		initConfig();
		startService(new Intent(EhomeApplication.this,ControlService.class));
	}
	
	
	/**
	 * Each static field is set only if it is still null, so an earlier value is kept.
	 */
	private void initConfig(){
		if(FileUtils.context == null){
			FileUtils.context = this.getApplicationContext();
		}
		if(Constant.ehomeContext == null){
			Constant.ehomeContext = this;
		}
		if(Constant.mNotificationManager == null){
			Constant.mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		}
    	
		stopSleepMode(this);
	}
	
	@Override
	public void onTerminate() {		
		goToSleepMode();
		System.out.println("EhomeApplication onTerminate");
		super.onTerminate();
	}
	
	/**
	 * Acquires both locks with no timeout, so they stay held until goToSleepMode releases them.
	 * The Wi-Fi lock is skipped when getSystemService returns no WifiManager.
	 */
	private void stopSleepMode(Context context){
		powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"SHARP");
		
	
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
        	wifiLock = wifiManager.createWifiLock("SHARP");
        	wifiLock.acquire();
        }
        wakeLock.acquire();
        System.out.println("==========================stop sleep mode===========================");
	}
	private void goToSleepMode(){
		// Each lock is released once and then set to null, so a second call does nothing.
		if(wakeLock!=null){
			wakeLock.release();
			wakeLock = null;
			System.out.println("==========================go to sleep mode===========================");
		}
		if(wifiLock!=null){
			wifiLock.release();
			wifiLock = null;
			System.out.println("============================wifi sleep============================");
		}
	}
}
