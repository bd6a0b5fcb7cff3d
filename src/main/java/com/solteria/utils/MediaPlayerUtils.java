/*
 * Plays a raw sound resource on a loop through one static MediaPlayer that all instances share.
 * startPlayer releases any earlier player before creating a new one, and the static pause and
 * resume calls act on whichever player is current.
 */
package com.solteria.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerUtils {
	public static MediaPlayer mPlayer;
	private static boolean isPaused = false;
	Context mContext;
	public MediaPlayerUtils(Context context) {
		mContext = context;
	}
	public  void startPlayer(int id) {
	if(mPlayer != null){
			mPlayer.setLooping(false);
			mPlayer.release();
			mPlayer = null;
		}		
		mPlayer = MediaPlayer.create(mContext, id);
		mPlayer.start();
		// Looping is set after start, so the sound repeats until it is paused or released.
		mPlayer.setLooping(true);
	}
	
	public  static void pausePlayer(){
		if(mPlayer != null){
			if(mPlayer.isPlaying()){
				mPlayer.pause();
				isPaused = true;
			}
		}
	}
	
	public static void resumePlayer(){
		if(mPlayer!=null){
			// Only a pause made by pausePlayer is resumed here.
			if(isPaused){
				mPlayer.start();
				isPaused = false;
			}
		}
	}
	
	public static void releasePlayer(){
		if(mPlayer!=null){
				mPlayer.setLooping(false);
				mPlayer.release();
				mPlayer = null;

		}
	}
}
