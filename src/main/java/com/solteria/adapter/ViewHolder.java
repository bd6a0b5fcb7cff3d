/*
 * Caches a grid cell's image and text views for ImgAdapter.
 */
package com.solteria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder { 
	  ImageView mImageView;
	  
	  TextView mTextView;  

	 }
