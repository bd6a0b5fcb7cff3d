/*
 * Fills a home grid with cells that show a drawable resource and a text label from two parallel
 * arrays, one cell per image id. Inflated cells are recycled through the package's ViewHolder
 * stored in the view tag, so each call only rebinds the image and the text.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteria.R;

public class ImgAdapter extends BaseAdapter {

		 private int[] mItemImgIds;
		private String[] mItemTexts;
		
		private Context mContext;
		
		private LayoutInflater mInflater;
		
		public ImgAdapter(Context context, int[] itemImg, String[] itemTexts) { 
			  mContext = context;			  
			  this.mItemImgIds = itemImg;
			  this.mItemTexts = itemTexts;
				  mInflater = (LayoutInflater) mContext  
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	 
		}
		
		@Override
		public int getCount() {
			// The image array sets the cell count, so the text array must be at least as long.
			return mItemImgIds.length;
		}


		@Override
		public Object getItem(int position) {
			return mItemImgIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			 ViewHolder viewHolder = null;  
			if (contentView == null) {  
			     contentView = mInflater.inflate(R.layout.home_grid_item, null);  
			  
			     viewHolder = new ViewHolder();  
			     viewHolder.mImageView = (ImageView)contentView.findViewById(R.id.itemImage);
			     viewHolder.mTextView = (TextView)contentView.findViewById(R.id.itemText);
			     // Gravity is the same for every cell, so it is set once when the cell is inflated
			     // rather than on each bind.
			     viewHolder.mTextView.setGravity(Gravity.CENTER);
			     contentView.setTag(viewHolder); 
			    } else { 
			     viewHolder = (ViewHolder) contentView.getTag();  
			    }
				if (mItemImgIds != null) {
							viewHolder.mImageView.setImageResource(mItemImgIds[position]);
					}
				if (mItemTexts != null) {
							
					viewHolder.mTextView.setText(mItemTexts[position]);
				}
				
				return contentView;
	}

}
