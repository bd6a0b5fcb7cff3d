/*
 * Lists the picture files of Constant.VISITORABLUMDIRECTORY once in onCreate, sorted by name, into
 * mPhotos. PhotoAdapter shows them as thumbnails in the gallery. A selection or a click passes the
 * position to show, which decodes that file into the switcher's current view. onStart and onStop
 * move the shared Constant.NOTIFYSTATUS counter down and back up, and each sends the "notification
 * show action" broadcast afterwards.
 */
package com.solteria.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.solteria.R;
import com.solteria.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Visitor photo browser: the pictures of Constant.VISITORABLUMDIRECTORY in a gallery row, with the
 * picked one shown large in the switcher.
 */
public class PhotoPicker extends Activity implements ViewSwitcher.ViewFactory,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private ImageSwitcher mSwitcher;
	/**
	 * Filled only in onCreate; the adapter and show both index into it by gallery position.
	 */
	private ArrayList<File> mPhotos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photopick);

		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// list empty and the gallery blank.
		File[] files = new File(Constant.VISITORABLUMDIRECTORY).listFiles();
		if (files != null) {
			// File sorts by pathname, so the gallery order follows the file names.
			Arrays.sort(files);
			for (File f : files) {
				// Lower-cased first, so "IMG.JPG" passes the extension test as well.
				String name = f.getName().toLowerCase();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
						|| name.endsWith(".png") || name.endsWith(".bmp"))) {
					mPhotos.add(f);
				}
			}
		}

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		mSwitcher.setFactory(this);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new PhotoAdapter());
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		// Guards show, whose mPhotos.get(0) would throw on an empty list.
		if (!mPhotos.isEmpty()) {
			show(0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lowered while this screen is started and raised again in onStop, so a start and stop
		// pair leaves the counter where it was.
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records this class as the screen that stopped last, before the counter goes back up.
		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
	}

	/**
	 * Each call decodes the whole file again; createFromPath gives null for a file it cannot
	 * decode, which leaves the view empty.
	 */
	private void show(int position) {
		// Shown in the current view: the switcher has no transition, and a second switch from the
		// gallery's first selection would otherwise show the other, empty view.
		((ImageView) mSwitcher.getCurrentView()).setImageDrawable(Drawable.createFromPath(mPhotos.get(position).getPath()));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		show(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		show(position);
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ImageSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	/**
	 * Reads mPhotos directly, with each item's id equal to its position.
	 */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, but its picture is decoded again from the full file for
			// the 160 by 120 pixel cell.
			ImageView imageView = convertView == null ? new ImageView(PhotoPicker.this) : (ImageView) convertView;
			imageView.setImageDrawable(Drawable.createFromPath(mPhotos.get(position).getPath()));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(160, 120));
			return imageView;
		}
	}
}
