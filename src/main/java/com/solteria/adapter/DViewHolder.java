/*
 * Caches the image and text child views of one grid cell.
 */
package com.solteria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DViewHolder {
	  ImageView mImageView;
	  
	  TextView mTextView;  

	}
