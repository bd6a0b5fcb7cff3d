/*
 * Lists the audio files in the app's private audio folder and marks each one read or unread from a
 * per-file boolean in the activity's preferences. Tapping a row plays that file through one shared
 * MediaPlayer and marks it read. Other buttons stop playback, change the music volume, or, after a
 * confirm dialog, delete one file or all files together with their read flags. setList rebuilds
 * the rows and assigns editor, and the handlers use editor only after a row or file has been
 * found. In demo mode bind wires nothing but the completion listener.
 */
package com.solteria.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solteria.R;
import com.solteria.RegisterActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListenMessage extends SubContent{
	private Button play;
	private Button stop;
	private Button turnUp;
	private Button turnDown;
	private Button deleteAll;
	private ListView listView;
	/**
	 * Index into data of the last tapped row. The play button plays this row and falls back to row
	 * 0 before any tap.
	 */
	private int currentItem=0;
	private AudioManager audioManager;
	private String path;
	/**
	 * Static, so every instance shares it, and each constructor points it at the same path again.
	 */
	private static File folder;
	AlertDialog.Builder warningBuilder;
	SharedPreferences.Editor editor;
	/**
	 * One map per file, with keys "name" and "status", rebuilt by setList. List positions index
	 * straight into it.
	 */
	ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	Map<String, Object> item;
	public MediaPlayer mMediaPlayer;
	public ListenMessage(Context context, View mView) {
		super(context, mView);
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
		}
		super.onDestroy();
		mMediaPlayer = new MediaPlayer();
		// Ends in "/", so a file name can be appended directly.
		path = Environment.getDataDirectory().toString()+"/data/com.solteria/audio/";
		folder = new File(path);
	}
	public void bind() {
		play = (Button)mView.findViewById(R.id.listen_message);
		// Hidden, so playback starts from a row tap. Its listener is still wired below.
		play.setVisibility(View.INVISIBLE);
		stop = (Button)mView.findViewById(R.id.stop_listen);
		turnUp = (Button)mView.findViewById(R.id.turn_up);
		turnDown = (Button)mView.findViewById(R.id.turn_down);
		deleteAll = (Button)mView.findViewById(R.id.delete_all_message);
		listView = (ListView)mView.findViewById(R.id.audio_list);
		audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		warningBuilder=new AlertDialog.Builder(mContext)
		   .setTitle(R.string.warning)
		   .setMessage(R.string.warn_text);
		
		
		if(!RegisterActivity.isdemo){
			if(!folder.exists()){
				folder.mkdir();
			}
			
			setList();
			
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					// warningBuilder is shared, so each long press sets fresh buttons before
					// show(), and OK acts on this press's position.
					warningBuilder.setPositiveButton(R.string.warn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(mMediaPlayer.isPlaying()){
								mMediaPlayer.pause();
							}
							String file = (String)data.get(position).get("name");
							new File(path+file).delete();
							// Dropping the flag means a later file with the same name starts as
							// unread.
							editor.remove(file);
							editor.commit();
							setList();
						}
					}).setNegativeButton(R.string.warn_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					
					return true;
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if(!RegisterActivity.isdemo){
						currentItem = position;
						if(!data.isEmpty()){
							// A tap during playback is ignored, so playback must be stopped first.
							if(!mMediaPlayer.isPlaying()){
								String fileName = (String)data.get(currentItem).get("name");
								playAudio(path+fileName);
								// The read label appears only at the next setList, which runs on
								// stop, completion or delete.
								editor.putBoolean(fileName, true);
								editor.commit();
							}
						}
					}
				}
				
			});
			
			// Set the listenMessage button action
			play.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(!data.isEmpty()){
						if(!mMediaPlayer.isPlaying()){
							String fileName = (String)data.get(currentItem).get("name");
							playAudio(path+fileName);
							editor.putBoolean(fileName, true);
							editor.commit();
						}
					}
				}
			});
			
			// Set the stopListening button action
			stop.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(mMediaPlayer.isPlaying()){
						// Pausing keeps the position, but the next play still starts from the
						// beginning, because playAudio resets the player.
						mMediaPlayer.pause();
						setList();
					}
				}
			});
			
			// Set the turnUp button action
			turnUp.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Steps the music stream one notch up, showing the system volume UI and
					// playing feedback.
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_ALLOW_RINGER_MODES
							| AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
				}
			});
			
			// Set the turnDown button action
			turnDown.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_ALLOW_RINGER_MODES
							| AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
				}
			});
			
			// Set the deleteAll button action
			deleteAll.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.pause();
					}
					warningBuilder.setPositiveButton(R.string.warn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Each matching file is deleted and its flag is removed, with a commit
							// and a list rebuild after every file.
							if(folder.listFiles(new AudioFilter()).length>0){
								for(File file:folder.listFiles(new AudioFilter())){
									file.delete();
									editor.remove(file.getName());
									editor.commit();
									setList();
								}
							}
						}
					}).setNegativeButton(R.string.warn_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			});
		}
		//设置播放完毕后更新界面
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			public void onCompletion(MediaPlayer mp) {
				mMediaPlayer.stop();
				setList();
			}
		});	
	}
	
	//更新listview
	private void setList(){
		data.clear();
		if(folder.listFiles(new AudioFilter()).length>0){
			// mContext must be an EhomeUIActivity. getPreferences uses that activity's own
			// preference file.
			SharedPreferences prefs = ((EhomeUIActivity)mContext).getPreferences(Context.MODE_PRIVATE);
			editor = prefs.edit();
			for(File file:folder.listFiles(new AudioFilter())){
				String fileName = file.getName();
				Boolean read = prefs.getBoolean(fileName, false);
				item = new HashMap<String, Object>();
				item.put("name", fileName);
				item.put("status", read?mContext.getString(R.string.read):mContext.getString(R.string.unread));
				data.add(item);
			}
		}
		// name fills text1 and status fills text2 of the two-line row.
		SimpleAdapter adapter = new SimpleAdapter(mContext,data, android.R.layout.simple_list_item_2,
				new String[]{"name","status"},new int[]{android.R.id.text1,android.R.id.text2});
		listView.setAdapter(adapter);
	}
	
	private void playAudio(String path){
		 try {
			// Returns the player to its idle state so a new data source is accepted, even right
			// after a stop or a completion.
			mMediaPlayer.reset();
			FileInputStream fis = new FileInputStream(new File(path)); 
			mMediaPlayer.setDataSource(fis.getFD());
			// The stream is closed as soon as setDataSource has taken its descriptor.
			fis.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean result = false;
		
		// Back stops and releases the player and finishes the activity. After release this player
		// cannot be used again.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			((EhomeUIActivity)mContext).finish();
			result = true;
		}else{
			// Every other key is handed to the activity's own onKeyDown.
			result = ((EhomeUIActivity)mContext).onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onDestroy() {
		
	}
	
}
