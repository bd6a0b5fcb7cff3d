/*
 * Starts or stops a group of background services according to a stored registration flag. On
 * creation it reads the "register" key through FileUtils: the value "1" starts TcpAcceptData,
 * AlarmService, NotifyService and RingService, and any other value, missing included, stops this
 * service at once. Destroying it stops those four services and BeepService.
 */
package com.solteria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solteria.utils.FileUtils;

public class ControlService extends Service {
	private static final String TAG = "ControlService";
	private String user, pwd, serverIp;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "ControlService onCreate");
		initConfig();
		super.onCreate();
	}

	private void initConfig() {
		if ("1".equals(FileUtils.getIniKey("register"))) {
			startService(new Intent(this, TcpAcceptData.class));
			startService(new Intent(this, AlarmService.class));
			startService(new Intent(this, NotifyService.class));
			startService(new Intent(this, RingService.class));
		} else {
			stopSelf();
		}
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "ControlService onDestroy");
		stopService(new Intent(this, TcpAcceptData.class));
	    stopService(new Intent(this, NotifyService.class));
	    stopService(new Intent(this, RingService.class));
	    stopService(new Intent(this, AlarmService.class));
	    stopService(new Intent(this, BeepService.class));
		super.onDestroy();
	}
	

}
