/*
 * Records voice messages from the microphone into a timestamped file in the app's private audio
 * directory, and plays back the latest recording. bind() must run first, since it creates the
 * media player and the preferences editor and wires every button to onClick. onClick then
 * dispatches to record, stopRecord, play, stopPlay, volume changes or delete. filePath and
 * isRecord are shared across these calls: filePath says whether there is anything to play or
 * delete, and isRecord decides what Stop ends. A "stopRecorder" broadcast, once registerReceiver
 * has run, resets the layout and ends both recording and playback.
 */
package com.solteria.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class RecordMessage extends SubContent implements View.OnClickListener {
	/**
	 * stopRecord stores each finished recording's name as a key with value false, and the delete
	 * dialog removes that key.
	 */
	SharedPreferences.Editor editor;
	private TextView recordName, waiting;
	private Button listen, stop, big, small, recording, deleteRecording;
	private AudioManager audioManager;
	private MediaRecorder mMediaRecorder;
	private String audioName;
	private String savePath;
	private BroadcastReceiver receiver;
	public MediaPlayer mediaPlayer;
	private int visible = View.VISIBLE;
	private int invisible = View.INVISIBLE;
	/**
	 * Set in record() and cleared by stopRecord or by a failed prepare. The Stop button reads it
	 * to choose between ending the recorder and ending the player.
	 */
	private boolean isRecord = false;
	/**
	 * Null until a recording starts and again after a delete. While it is null, Listen and Delete
	 * only show the record_first toast.
	 */
	private String filePath = null;

	public RecordMessage(Context context, View mView) {
		super(context, mView);
	}

	@Override
	public void bind() {
		// mContext must be an EhomeUIActivity or this cast throws. Mode 0 gives the activity's
		// private preferences.
		SharedPreferences sp = ((EhomeUIActivity) mContext).getPreferences(0);
		editor = sp.edit();
		recordName = (TextView) mView.findViewById(R.id.record_name);
		waiting = (TextView) mView.findViewById(R.id.waiting);
		listen = (Button) mView.findViewById(R.id.listen);
		stop = (Button) mView.findViewById(R.id.stop);
		big = (Button) mView.findViewById(R.id.big);
		small = (Button) mView.findViewById(R.id.small);
		recording = (Button) mView.findViewById(R.id.recording);
		deleteRecording = (Button) mView.findViewById(R.id.delete_recording);

		listen.setOnClickListener(this);
		stop.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		recording.setOnClickListener(this);
		deleteRecording.setOnClickListener(this);

		// With the usual /data root this resolves to the app's own data area,
		// /data/data/com.solteria/audio/. The trailing slash lets record() append the file name
		// directly.
		savePath = Environment.getDataDirectory().toString()
				+ "/data/com.solteria/audio/";
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// One player is reused for every playback: play() resets it each time, and onDestroy or
		// the Back key releases it.
		mediaPlayer = new MediaPlayer();
	}

	public void onClick(View v) {
		// In demo mode only Stop and Record change the layout. No audio is touched, and the other
		// buttons do nothing.
		if(RegisterActivity.isdemo){
			switch (v.getId()) {
			case R.id.stop:
				listen.setVisibility(visible);
				stop.setVisibility(invisible);
				big.setVisibility(invisible);
				small.setVisibility(invisible);
				recording.setVisibility(visible);
				deleteRecording.setVisibility(visible);
				waiting.setVisibility(invisible);
				break;
			case R.id.recording:
				listen.setVisibility(invisible);
				stop.setVisibility(visible);
				recording.setVisibility(invisible);
				deleteRecording.setVisibility(invisible);
				waiting.setVisibility(visible);
				break;
		}
		}else{
			switch (v.getId()) {
			case R.id.listen:
				play();
				break;
			case R.id.stop:
				listen.setVisibility(visible);
				stop.setVisibility(invisible);
				big.setVisibility(invisible);
				small.setVisibility(invisible);
				recording.setVisibility(visible);
				deleteRecording.setVisibility(visible);
				waiting.setVisibility(invisible);

				// Stop always restores the idle layout first, then ends whichever of recording or
				// playback is active.
				if (isRecord) {
					stopRecord();
				} else {
					stopPlay();
				}
				break;
			case R.id.big:
				// Raises the music stream by one step. The flags allow a ringer-mode change, play
				// a feedback sound and show the system volume panel; the Small button does the
				// same with ADJUST_LOWER.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_ALLOW_RINGER_MODES
								| AudioManager.FLAG_PLAY_SOUND
								| AudioManager.FLAG_SHOW_UI);
				break;
			case R.id.small:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_ALLOW_RINGER_MODES
								| AudioManager.FLAG_PLAY_SOUND
								| AudioManager.FLAG_SHOW_UI);
				break;
			case R.id.recording:
				listen.setVisibility(invisible);
				stop.setVisibility(visible);
				recording.setVisibility(invisible);
				deleteRecording.setVisibility(invisible);
				waiting.setVisibility(visible);
				record();
				break;
			case R.id.delete_recording:
				// Deletion asks for confirmation first. Confirming removes the file and its
				// preference key and clears filePath, so a later Listen shows record_first.
				if(filePath!=null){
					final File file = new File(filePath);
					new AlertDialog.Builder(mContext)
					.setTitle(R.string.warning)
					.setMessage(R.string.warn_text)
					.setPositiveButton(R.string.warn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									file.delete();
									editor.remove(audioName);
									editor.commit();
									recordName.setText("");
									filePath = null;
								}
							})
					.setNegativeButton(R.string.warn_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}else{
					Toast.makeText(mContext.getApplicationContext(), R.string.record_first, Toast.LENGTH_LONG).show();
				}
				break;
		}
		}
		
		// The listener is reinstalled after every click. When playback runs to its end, it stops
		// the player and returns the buttons to the idle layout, just like Stop.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer player) {
				mediaPlayer.stop();
				listen.setVisibility(visible);
				stop.setVisibility(invisible);
				big.setVisibility(invisible);
				small.setVisibility(invisible);
				recording.setVisibility(visible);
				deleteRecording.setVisibility(visible);
				waiting.setVisibility(invisible);
			}
		});
	}

	/**
	 * Any playback is stopped before capture starts. mkdir creates only the last directory level.
	 */
	private void record() {
		try {
			isRecord = true;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			audioName = fileName();

			File outFilePath = new File(savePath);
			if (!outFilePath.exists()) {
				outFilePath.mkdir();
			}
			filePath = savePath + audioName;
			File file = new File(filePath);
			recordName.setText(audioName);

			mMediaRecorder = new MediaRecorder();
			// MediaRecorder needs this order (source, format, encoder, output file, prepare,
			// start); setting the encoder before the format throws IllegalStateException.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing is recording, so Stop must not stop this recorder.
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecord = false;
		}
	}

	/**
	 * Does nothing when no recorder exists, so a Stop or broadcast with nothing recording leaves
	 * the preferences unchanged.
	 */
	private void stopRecord() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no audio has been captured yet; the recorder is released anyway
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecord = false;

			editor.putBoolean(audioName, false);
			editor.commit();
		}
	}

	/**
	 * The layout switches to playing before the file is opened. A missing or unreadable file is
	 * only printed, not reported to the user.
	 */
	private void play() {
		try {
			if(filePath!=null){
				listen.setVisibility(invisible);
				stop.setVisibility(visible);
				big.setVisibility(visible);
				small.setVisibility(visible);
				recording.setVisibility(invisible);
				deleteRecording.setVisibility(invisible);
				
				// reset returns the player to idle, which setDataSource needs after an earlier
				// play, stop or completion.
				mediaPlayer.reset();
				FileInputStream fis = new FileInputStream(new File(filePath));
				mediaPlayer.setDataSource(fis.getFD());
				// MediaPlayer lets the caller close the descriptor once setDataSource returns, so
				// the stream is not kept open during playback.
				fis.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			}else{
				Toast.makeText(mContext.getApplicationContext(), R.string.record_first, Toast.LENGTH_LONG).show();
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopPlay() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * A recorder still running at teardown is stopped and released, and so is the shared player.
	 */
	@Override
	public void onDestroy() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
		}
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * The pattern yyyyMMddhhmmss gives 14 digits plus ".amr", with hh as a 12-hour clock. Two
	 * recordings started in the same second get the same name.
	 */
	private String fileName() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		return sDateFormat.format(new java.util.Date(System
				.currentTimeMillis()))
				+ ".amr";
	}

	/**
	 * Back stops and releases the player, then finishes the activity and consumes the key. Every
	 * other key goes to the activity's own handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mediaPlayer.stop();
			mediaPlayer.release();
			((EhomeUIActivity) mContext).finish();
			ret = true;
		} else {
			ret = ((EhomeUIActivity) mContext).onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Listens only for the "stopRecorder" action. Each call must be matched by unregisterReceiver,
	 * which uses the same receiver field.
	 */
	@Override
	public void registerReceiver() {
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("stopRecorder");
		mContext.registerReceiver(receiver, filter);
		super.registerReceiver();
	}

	@Override
	public void unregisterReceiver() {
		mContext.unregisterReceiver(receiver);
		super.unregisterReceiver();
	};

	/**
	 * On "stopRecorder" it resets the layout to idle, ends any recording (saving its name) and
	 * stops the player.
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("-------------" + action + "-------------");
			if (action.equals("stopRecorder")) {
				listen.setVisibility(visible);
				stop.setVisibility(invisible);
				big.setVisibility(invisible);
				small.setVisibility(invisible);
				recording.setVisibility(visible);
				deleteRecording.setVisibility(visible);
				waiting.setVisibility(invisible);
				stopRecord();
				mediaPlayer.stop();
			}
		}

	}
}
