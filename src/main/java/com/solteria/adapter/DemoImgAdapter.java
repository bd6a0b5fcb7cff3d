/*
 * Fills a grid with cells that pair a drawable resource with a text label, both taken by position
 * from two parallel arrays. The image array sets the cell count, so the text array must be at
 * least as long. A cell whose image is the transparent drawable is hidden entirely but still takes
 * up its grid slot. A cell with an empty label keeps its image but hides the text.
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

public class DemoImgAdapter extends BaseAdapter {

		 private int[] mItemImgIds;
		private String[] mItemTexts;
		
		private Context mContext;
		
		private LayoutInflater mInflater;
		
		public DemoImgAdapter(Context context, int[] itemImg, String[] itemTexts) { 
			  mContext = context;			  
			  this.mItemImgIds = itemImg;
			  this.mItemTexts = itemTexts;
				  mInflater = (LayoutInflater) mContext  
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	 
		}
		
		@Override
		public int getCount() {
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
			System.out.println("this is if"+position);
			DViewHolder viewHolder =null;
			// a fresh view is inflated for every item; contentView is not reused
			 View view = mInflater.inflate(R.layout.zwave_grid_item, null);
			        viewHolder = new DViewHolder();
			     
			     viewHolder.mImageView = (ImageView)view.findViewById(R.id.grid_image_item);
			     viewHolder.mTextView = (TextView)view.findViewById(R.id.grid_text_item);
			     
			     view.setTag(viewHolder); 
				viewHolder.mTextView.setGravity(Gravity.CENTER);
				// setWidth takes pixels, so the label is 120 pixels wide on every screen density.
				viewHolder.mTextView.setWidth(120);
				if (mItemImgIds != null) {
							
					 if (mItemImgIds[position]==R.drawable.transparent) {
						 
						 // INVISIBLE rather than GONE hides the cell but keeps its space, so the
						 // neighbouring cells do not shift.
						 view.setVisibility(View.INVISIBLE);

					}else {
						viewHolder.mImageView.setVisibility(View.VISIBLE);
					}
					viewHolder.mImageView.setImageResource(mItemImgIds[position]);
							
					}
				if (mItemTexts != null) {
					
					if (mItemTexts[position].equals("")) {
						viewHolder.mTextView.setVisibility(View.INVISIBLE);
					}
		
					viewHolder.mTextView.setText(mItemTexts[position]);
				}
				
				return view;
	}

}
