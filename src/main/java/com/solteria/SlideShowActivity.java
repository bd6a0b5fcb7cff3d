/*
 * Runs a full-screen slideshow of image files found through MediaStore, alternating between two
 * ImageViews with matching in and out animations. onCreate loads the file paths and the slideshow
 * settings, then calls getNextImage(true), which posts message 10 to ImageHandler. Each message
 * decodes the current file with getBitmap, shows it through display, and calls getNextImage(false)
 * to pick the next position and post the next message after the interval. Slideshow state sits in
 * static fields that these methods share, and any settings change restarts the sequence. A tap on
 * the root layout ends the activity.
 */
package com.solteria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solteria.utils.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Random;

public class SlideShowActivity extends Activity implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "SlideShowActivity";

	/**
	 * Width in pixels of the display, set in onCreate; getBitmap uses it as the limit for an
	 * image's longer side.
	 */
	private static int screenWidth;
	
	public static final String PREF_SLIDESHOW_REPEAT = "pref_gallery_slideshow_repeat_key";

	public static final String PREF_SHUFFLE_SLIDESHOW = "pref_gallery_slideshow_shuffle_key";

	public static final String PREF_GALLERY_SLIDESHOW_TRANSITION = "pref_gallery_slideshow_transition_key";

	public static final String PREF_GALLERY_SLIDESHOW_INTERVAL = "pref_gallery_slideshow_interval_key";

	/**
	 * Delay between slides in milliseconds; the preference stores seconds, so "5" becomes 5000.
	 */
	private static int mSlideShowInterval;
	
	private static Handler handler;
	
	private static Bitmap mBitmap;

	/**
	 * Entries here and in the out array are paired by index, so one transition always uses
	 * matching entering and leaving effects.
	 */
	private static Animation[] mSlideShowInAnimation;

	private static Animation[] mSlideShowOutAnimation;

	/**
	 * Index into both animation arrays; -1 makes display choose one at random for each slide.
	 */
	private static int mAnimationIndex;
	
    /**
     * The incoming image goes on one view while the outgoing image animates away on the other.
     */
    private static ImageView[] imgSlideshow = new ImageView[2];
    
    private static int currentImage = 0;
    
    private static ArrayList<String> allImageUris;
    
    /**
     * Index into allImageUris of the file the next message 10 will load.
     */
    private static int currentPosition;
    private static final Random mRandom = new Random(
			System.currentTimeMillis());
	
    private static boolean mUseShuffleOrder = false;
    
    private static boolean mSlideShowLoop = false;
    
    private SharedPreferences mPrefs;
    
	private static Drawable drawable = null;

	/**
	 * getNextImage posts another message only while this is true.
	 */
	private static boolean isLoop = true;
	/**
	 * Images shown so far in the current pass; only the non-repeat branch of getNextImage checks
	 * it.
	 */
	static int count = 0;
    
	PowerManager.WakeLock mWakeLock ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slideshow);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		mAnimationIndex = -1;
		mSlideShowInAnimation = new Animation[] {
				makeInAnimation(R.anim.transition_in),
				makeInAnimation(R.anim.slide_in),
				makeInAnimation(R.anim.slide_in_vertical) };
		mSlideShowOutAnimation = new Animation[] {
				makeOutAnimation(R.anim.transition_out),
				makeOutAnimation(R.anim.slide_out),
				makeOutAnimation(R.anim.slide_out_vertical) };
		
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.abs);
		rootLayout.setOnClickListener(this);
		imgSlideshow[0] = (ImageView)findViewById(R.id.image1_slideshow);
		imgSlideshow[0].setVisibility(View.INVISIBLE);
		imgSlideshow[1] = (ImageView)findViewById(R.id.image2_slideshow);
    	imgSlideshow[1].setVisibility(View.INVISIBLE);
		mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		// When no image is found this calls finish() and returns null, and the early return skips
		// the settings and the handler.
		allImageUris = getImageStrUris(Constant.VISITORABLUMDIRECTORY);
		if(allImageUris==null){
			return ;
		}
		mUseShuffleOrder = mPrefs.getBoolean(PREF_SHUFFLE_SLIDESHOW, false);//隨機播放開關
		mSlideShowLoop =  mPrefs.getBoolean(PREF_SLIDESHOW_REPEAT, true);//重複播放開關
		// Settings are stored as strings; getPreferencesInteger falls back to 0 and 3 when a value
		// is missing or not numeric.
		mAnimationIndex = getPreferencesInteger(mPrefs,
				PREF_GALLERY_SLIDESHOW_TRANSITION, 0);//圖片切換效果
		mSlideShowInterval = getPreferencesInteger(mPrefs,
				PREF_GALLERY_SLIDESHOW_INTERVAL, 3) * 1000;//圖片播放間隔時間
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Created before getNextImage, which posts to it at once.
		handler = new ImageHandler();
		getNextImage(true);
	}

	@Override
	public void onClick(View v) {
		// Clearing the flag keeps getNextImage from posting another slide after the activity
		// closes.
		isLoop = false;
		finish();
	}
	
	@SuppressWarnings("deprecation")
	private static int getPreferencesInteger(SharedPreferences prefs,
			String key, int defaultValue) {
		// Parses a string preference as an int; a missing key or text such as "abc" yields
		// defaultValue.
		String s = prefs.getString(key, null);
		int retval = defaultValue;
		if (s != null) {
			try {
				retval = Integer.parseInt(s);
			} catch (NumberFormatException nfe) {
			}
		}
		return retval;
	}

	@Override
	protected void onDestroy() {
		isLoop = false;
		// Registered in onCreate, so it must be removed here to stop callbacks to a destroyed
		// activity.
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	private class ImageHandler extends Handler{

	    public void handleMessage(Message msg) {
	
	        switch( msg.what) {
	        // Message 10 means: load the file at currentPosition, show it, then schedule the next
	        // one.
	        case 10:
	        		//载入当前图片并显示
					mBitmap = getBitmap(new File(
								allImageUris.get(currentPosition)));
	        	 	display();
	        	 	getNextImage(false);
	            break;
	        default:
	            break;
	        }
	        super.handleMessage(msg);
	    }
	}
	private static void display() {
        // currentImage flips 0 to 1 and back, so the old and new views are always different.
        ImageView oldView = imgSlideshow[currentImage];
        if (++currentImage == imgSlideshow.length) {
        	currentImage = 0;
        }
        ImageView newView = imgSlideshow[currentImage];
        newView.setVisibility(View.VISIBLE);
        newView.setImageBitmap(mBitmap);
        newView.bringToFront();
        
        int animation;
		// With mAnimationIndex -1 and three transitions, nextInt(3) picks 0, 1 or 2 for each
		// slide.
		if (mAnimationIndex == -1) {
			animation = mRandom.nextInt(mSlideShowInAnimation.length);
		} else {
			animation = mAnimationIndex;
		}
		Animation aIn = mSlideShowInAnimation[animation];
		newView.startAnimation(aIn);
		newView.setVisibility(View.VISIBLE);
		Animation aOut = mSlideShowOutAnimation[animation];
		oldView.setVisibility(View.INVISIBLE);
		oldView.startAnimation(aOut);
		oldView.getDrawingCache();
	}
	/**
	 * With init true it resets position, count and isLoop and posts message 10 at once; otherwise
	 * it advances currentPosition by the repeat and shuffle settings and posts the next message
	 * after the interval.
	 */
	private static void getNextImage(boolean init) {
		if (init) {
			if(mUseShuffleOrder) {
				currentPosition = mRandom.nextInt(allImageUris.size());
			}else {
				currentPosition = 0;
			}
			isLoop = true;
			count = 1;
			// Removing pending messages first keeps a restart from running two slide chains at
			// once.
			handler.removeMessages(10);
			handler.sendEmptyMessage(10);
		} else {
			if(mSlideShowLoop) { //重复播放开 
				if(mUseShuffleOrder) {
					currentPosition = mRandom.nextInt(allImageUris.size());
				}else {
					currentPosition++;
					// With 4 images, position 3 advances to 4 and wraps to 0.
					if(currentPosition == allImageUris.size()) {
						currentPosition = 0;
					}
				}
			}else { //重复播放关
				if(mUseShuffleOrder) {
					currentPosition = mRandom.nextInt(allImageUris.size());
				} else {
					currentPosition++;
				}
				// Without repeat, scheduling stops once count passes the list size, after the last
				// picture has been shown, and the position resets to 0.
				count++;
				// With 3 images in order, the slides show positions 0, 1 and 2 while count rises
				// to 2, 3 and then 4, which passes 3 and stops the chain.
				if(count >allImageUris.size()){
					currentPosition =0;
					isLoop = false;
				}
			}

			if (isLoop) {
				final Message m = new Message();
				m.what = 10;
				int delay = 0;
				// An interval of 0, for example from a stored "0", falls back to 3000 ms.
				if (0 != mSlideShowInterval) {
					delay = mSlideShowInterval;
				} else {
					delay = 3000;
				}
				handler.removeMessages(m.what);
				handler.sendMessageDelayed(m, delay);
			}
		}
	}

	
	private static Bitmap getBitmap(File f) {
		Bitmap b = null;
		// Decode file and sample size.
		try {
			// The first decode only reads the image size into o, so no pixels are loaded.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			int scale = 1;
			// Scale is a power of two near the ratio of the longer side to the screen width: 2880
			// against 720 gives log(0.25)/log(0.5) = 2 and a scale of 4, while 1000 against 720
			// rounds 0.47 down to 0, so the scale stays 1.
			if (o.outHeight > screenWidth || o.outWidth > screenWidth) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(screenWidth
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode bitmap with inSampleSize set.
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;//按比例缩小；scale小于等于1时不缩放
			fis = new FileInputStream(f);
			// A fresh stream is opened because the bounds pass has already read the first one.
			b = BitmapFactory.decodeStream(fis, null, o);
		} catch (FileNotFoundException e) {

		}
		// Returns null if the file cannot be opened.
		return b;
	}
	private Animation makeInAnimation(int id) {
		return AnimationUtils.loadAnimation(this, id);
	}

	private Animation makeOutAnimation(int id) {
		return AnimationUtils.loadAnimation(this, id);
	}
	
	/**
	 * Returns the DATA file paths of external images whose path contains dir, or of all external
	 * images when dir is null, empty or matches none.
	 */
	private ArrayList<String> getImageStrUris(String dir){
		ArrayList<String> imageUris = null;
		Cursor c;
		if(dir != null && !"".equals(dir)){
			c = getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA },
							MediaStore.Images.Media.DATA + " like ?",
							new String[] { "%" + dir + "%" }, null);
			// When nothing matches the directory, the query is repeated without a filter.
			if(c.getCount() == 0){
				Log.w(TAG, " no pictures assigned '"+dir+"' directory");
				c.close();
				c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			}
		}else{
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		}
		int length = c.getCount();
		if(length != 0){
			imageUris = new ArrayList<String>();
			if (c.moveToFirst()) {
				String[] result = new String[length];
				int i = 0;
				do {
					result[i] = c.getString(c
							.getColumnIndex(MediaStore.Images.Media.DATA));
					imageUris.add(result[i]);
					i++;
				} while (c.moveToNext());
			}
		}else{
			Log.w(TAG, "SD card no pictures!");
		}
		c.close();
		// finish() only schedules the close, so the caller still gets the null or empty result and
		// must stop itself.
		if (imageUris == null || imageUris.isEmpty() ) {
			finish();
		}
		return imageUris;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opens SlideSetting; changes saved there reach onSharedPreferenceChanged while this
		// activity stays registered.
		menu.add(0, 1, 1, R.string.settings).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						startActivity(new Intent(SlideShowActivity.this,SlideSetting.class));
						return false;
					}
				});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// All four settings are reloaded whatever key changed.
		mUseShuffleOrder = sharedPreferences.getBoolean(PREF_SHUFFLE_SLIDESHOW, false);//隨機播放開關
		mSlideShowLoop =  sharedPreferences.getBoolean(PREF_SLIDESHOW_REPEAT, false);//重複播放開關
		mAnimationIndex = getPreferencesInteger(sharedPreferences,
				PREF_GALLERY_SLIDESHOW_TRANSITION, 0);//圖片切換效果
		mSlideShowInterval = getPreferencesInteger(sharedPreferences,
				PREF_GALLERY_SLIDESHOW_INTERVAL, 3) * 1000;//圖片播放間隔時間
		// Restarts from the first position, or a random one in shuffle mode.
		getNextImage(true);
	}
	
	@Override
	protected void onStart() {
		// Acquired on every start and released in onStop, so each acquire is matched by a release.
		mWakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,"MyActivity");
		mWakeLock.acquire();
		super.onStart();
	}
	
	@Override
    protected void onStop() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        super.onStop();
    }
}
