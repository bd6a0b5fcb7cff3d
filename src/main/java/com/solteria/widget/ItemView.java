/*
 * Builds a vertical, centred tile in code: an ImageView added first, so it sits above a TextView;
 * the setters change the icon, caption and caption size afterwards.
 */
package com.solteria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A home screen tile: an icon above its caption.
 */
public class ItemView extends LinearLayout {

	private ImageView mImage;
	private TextView mText;

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Clickable and long-clickable, so the tile takes taps and long presses itself, even where
		// no child handles them.
		setClickable(true);
		setLongClickable(true);
		mImage = new ImageView(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		// setTextSize with a float is in scaled pixels, so the caption follows the user's font
		// size setting.
		mText.setTextSize(20);
		addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(int resId) {
		mText.setText(resId);
	}

	public void setImage(int resId) {
		mImage.setImageResource(resId);
	}

	public void setTextSize(float size) {
		mText.setTextSize(size);
	}
}
