/*
 * Plays a sound for as long as the service lives: each start plays the raw resource named in the
 * "songID" extra through MediaPlayerUtils, using long_beep when no extra is given, and destroying
 * the service releases the shared player.
 */
package com.solteria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solteria.R;
import com.solteria.utils.MediaPlayerUtils;

public class BeepService extends Service {
	MediaPlayerUtils playerUtils;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		playerUtils = new MediaPlayerUtils(this);
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int songID = intent.getIntExtra("songID", R.raw.long_beep);
			 playerUtils.startPlayer(songID);
		}
		

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (playerUtils != null)
			MediaPlayerUtils.releasePlayer();
	}
}
