/*
 * Runs a full-screen countdown from ten with the numbers scrolling through a disabled list. A long
 * beep loops while more than five seconds remain, then a short beep loops for the rest, and the
 * activity finishes itself. A worker thread ticks once a second and posts each tick to the
 * handler, which moves the selection and updates mSecond and mPos. The static isBusy and player
 * are shared across instances: onCreate skips the countdown while one is running, and the static
 * pause and resume methods control the current sound.
 */
package com.solteria.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;

import java.util.ArrayList;
import java.util.List;

public class CountTime extends Activity {
	static boolean isPause = false;
	static boolean isBusy;
	ListView mTimeList;
	MyAdapter adapter;
	int mSecond ;
	int mPos = 0;
	int mChildViewNum;
	int mChildViewHeight;
	List<String> listSecond = new ArrayList<String>();
	private static MediaPlayer player;
	/**
	 * Each tick selects row mPos and redraws the list, then counts mSecond down and mPos up; the
	 * worker thread only reads these two fields.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mTimeList.setSelection(mPos);
				adapter.setSelectItem(mPos);
				adapter.notifyDataSetInvalidated();
				mSecond -- ;
				mPos ++;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.count_time);
		mTimeList = (ListView)this.findViewById(R.id.time_list);
		setTime(10);
		adapter = new MyAdapter(CountTime.this, listSecond);
		mTimeList.setAdapter(adapter);
		mTimeList.setDivider(null);
		mTimeList.setEnabled(false);
		if(!isBusy)
			countAndPlayBeep();
		
	}
	
	/**
	 * For 10 this adds "10", "09" … "00" and a trailing " ", 12 rows in all; values under 10 get a
	 * leading zero.
	 */
	private void setTime(int second) {
		mSecond = second;
		for(int i=second; i>=0; i--){
			if(i<10){
				listSecond.add("0"+String.valueOf(i));
			}else{
				listSecond.add(String.valueOf(i));
			}
		}
		listSecond.add(" ");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Back and home are swallowed with a toast, so the countdown cannot be left early; other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			Toast.makeText(CountTime.this,"Waiting ...",Toast.LENGTH_SHORT).show();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	public void countAndPlayBeep(){
		
		isBusy = true;
		mChildViewNum = adapter.getCount();
		Thread thread = new Thread(){
			
			boolean startPlayedLong=false;
			boolean startPlayedShort=false;
			@Override
			public void run() {
				// Loops while mPos is below the row count minus 2. With 12 rows that is 10 ticks,
				// one per second, as the handler advances mPos. The long beep starts on the first
				// tick. Once mSecond reaches 5, the long player is released and the short beep
				// starts, and the two flags keep each beep to one start.
				while(mPos < mChildViewNum - 2){
					handler.sendEmptyMessage(0);
					
					if(!startPlayedLong && mSecond>5){
						playLongBeep();
						startPlayedLong = true;
					}else if(!startPlayedShort && mSecond<=5){
						if(player != null){
							player .setLooping(false);
							player .release();
							player = null;
						}
					}
					
					if(!startPlayedShort && mSecond<=5){
						playShortBeep();
						startPlayedShort = true;
					}
						
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				// Releases whichever beep is still looping and clears isBusy before finishing, so
				// a later CountTime can count again.
				if(player != null){
					player .setLooping(false);
					player .release();
					player = null;
				}
				isBusy = false;
				CountTime.this.finish();
				
			}
		};
		thread.start();
		
	}
	
	private void playLongBeep(){
		player = MediaPlayer.create(CountTime.this, R.raw.long_beep);
		player.setLooping(true);
		player.start();
	}
	private void playShortBeep(){
		player = MediaPlayer.create(CountTime.this, R.raw.short_beep);
		player.setLooping(true);
		player.start();
	}
	
	/**
	 * 暂停播放
	 */
	public static void pausePlay(){
		// Pauses the sound only while it is playing and records that in isPause, which resumePlay
		// needs before it restarts playback.
		if(player!=null&&player.isPlaying()){
			player.pause();
			isPause = true;
		}
	}
	
	/**
	 * 重新开始播放
	 */
	public static void resumePlay(){
		if(player!=null&&isPause){
			player.start();
			isPause = false;
		}
	}
	
	public class MyAdapter extends BaseAdapter{

		Context mContext; 
		List<String> mValues = new ArrayList<String>();
		private int selectItem = -1;
		
		public MyAdapter(Context context,List<String> values){
			mContext = context;
			mValues = values;
		}
		
		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public Object getItem(int position) {
			return mValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView and its Views holder when the list passes one, so inflation happens
		 * only for new rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Views holder = null; 
			if(convertView == null){
				holder = new Views();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sharp_list_view, null);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				holder = (Views)convertView.getTag();
			}
			holder.time.setText(mValues.get(position));
			return convertView;
		}
		
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}
	
	class Views{
		TextView time;
	}
}
