/*
 * Plays ring, ringback, busy and environment sounds through one static MediaPlayer that every
 * caller shares. onCreate saves the service as a static context and registers a receiver.
 * Broadcasts with RINGSERVICEACTION choose an operation from the ringType extra, and the -20479
 * action starts the environment ring, which a timer ends after a minute. Each start path releases
 * the current player before it creates a new one, so only one sound plays at a time.
 */
package com.solteria.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.solteria.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RingService extends Service {

	public static final String RINGSERVICEACTION = "ring.service.action";
	/**
	 * Full file path built by the PLAY branch and read by play(); it is static so play() needs no
	 * arguments.
	 */
	static private String path;
	/**
	 * The one shared player, null when nothing is loaded; release() and every start path replace
	 * it.
	 */
	static private MediaPlayer mMediaPlayer = null;
	static private Context mContext = null;
	private BroadcastReceiver receiver;
	public static final int PLAY = 1;
	public static final int STOP = 2;
	public static final int RELEASE = 3;
	public static final int PLAYRINGTONE = 4;
	public static final int PLAYRINGBACK = 5;
	public static final int PLAYBUSYTONE = 6;
	public static final int PLAYCUSTOMTONE = 7;
	public static final String CUSTOMTONEURI = "customtoneuri";
	static long lockPlayRingtone = 0;
	static long lockPlayRingback = 0;
	static long lockRelease = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("RingService onCreate...");
		// The static play methods create players from this context, so they depend on the service
		// having been created first.
		mContext = this;

		IntentFilter filter = new IntentFilter();
		filter.addAction(RINGSERVICEACTION);
		filter.addAction("-20479");
		receiver = new Receiver();
		this.registerReceiver(receiver, filter);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		System.out.println("RingService onDestroy...");
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Builds a file URI from path, releases any current player and creates a new one.
	 * MediaPlayer.create returns null on failure, and then nothing plays. Unlike the tone methods
	 * it does not loop and is not synchronized.
	 */
	public static void play() {
		Uri mUri = Uri.fromFile(new File(path));
		release();
		try {
			mMediaPlayer = MediaPlayer.create(mContext, mUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mMediaPlayer != null)
			mMediaPlayer.start();

	}
	
	public static synchronized void stop(){
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}
	}

	/**
	 * Setting the field to null after release stops later calls from using a released player; with
	 * no player, the method only clears the field.
	 */
	public static synchronized void release() {
		System.out.println("release()");
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer = null;
	}

	/**
	 * Loops the ringback tone until stop or release is called; a freshly created player is not
	 * playing, so start and looping are applied.
	 */
	public static synchronized void startRingback() {
		System.out.println("play ringback");
		try {
			release(); // a stopped player, or another sound's, is not reused
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.standard_2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			mMediaPlayer.setLooping(true);
		}
	}

	public static void startBusytone() {
		System.out.println("play busytone");
		try {
			release(); // a stopped player, or another sound's, is not reused
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.busytone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			mMediaPlayer.setLooping(true);		
		}
	}
	
	private void playEnvironmentRing(){
		System.out.println("play EnvironmentRing");
		try {
			release(); // a stopped player, or another sound's, is not reused
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.envring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			mMediaPlayer.setLooping(true);		
		}
		// Each call schedules its own one-shot timer for 60,000 ms; the player the timeout
		// captured decides whether it still applies.
		Timer t = new Timer();
		t.schedule(new EnvironmentRingTimeOut(), 60 * 1000);
	}
	class EnvironmentRingTimeOut extends TimerTask{
		// the environment ring this timeout ends; a later sound keeps playing
		private final MediaPlayer player = mMediaPlayer;
		@Override
		public void run() {
			synchronized (RingService.class) {
				// Example: the environment ring starts player A, then ringback replaces it with B
				// within the minute. At the timeout mMediaPlayer is B, not A, so B keeps playing.
				if(mMediaPlayer != null && mMediaPlayer == player){
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
		}
		
	}
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The -20479 action is handled before ringType is read; for other actions a missing
			// ringType gives 0, which matches no case.
			if(intent.getAction().equalsIgnoreCase("-20479")){
				playEnvironmentRing();
			}else
			switch (intent.getIntExtra("ringType", 0)) {
			case RingService.PLAY: // ring tones
				System.out.println("BroadcastReceiver......1");
				path = intent.getStringExtra("ringPath");
				if (null != path) {
					// The ringPath name is resolved under /sdcard/ring, for example bell.mp3
					// becomes /sdcard/ring/bell.mp3. A missing extra leaves path null, and nothing
					// is played.
					path = "/sdcard/ring" + File.separator + path;
					RingService.release();
					RingService.play();
				}

				break;
			case RingService.STOP:
				stop();
				break;
			case RingService.RELEASE:
				System.out.println("BroadcastReceiver......release()");
				release();
				break;
			case RingService.PLAYRINGTONE:
				System.out.println("BroadcastReceiver......startRingtone()");
				break;
			case RingService.PLAYRINGBACK:
				System.out.println("BroadcastReceiver......startRingback()");
				startRingback();
				break;
			case RingService.PLAYBUSYTONE:
				System.out.println("BroadcastReceiver......startBusytone()");
				startBusytone();
				break;
			case RingService.PLAYCUSTOMTONE:
				Uri mUri = Uri.parse(intent.getStringExtra(CUSTOMTONEURI));
				System.out.println("Uri is " + mUri);
				break;

			default:
				break;
			}
		}
	}
}
