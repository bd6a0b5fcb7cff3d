/*
 * Supplies grid cells for a list of Device objects: each cell shows the device name in white text
 * and the image whose resource id the device reports as current. getView reuses a recycled cell
 * when one is passed in and inflates zwave_grid_item otherwise.
 */
package com.solteria.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteria.R;

import java.util.List;

public class ZwaveAdapter extends ArrayAdapter<Device> {
	private List<Device> mList;
	private final LayoutInflater mInflater;
	
	public ZwaveAdapter(Context context, List<Device> list){
		// Resource id 0 is passed because getView inflates its own layout; mList is the same list
		// the base adapter holds, so positions match.
		super(context,0,list);
		mInflater = LayoutInflater.from(context);
		mList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent ){
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zwave_grid_item, parent,
		    				false);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.grid_text_item);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.grid_image_item);
		// Background, enabled state and visibility are reset on every call, so a recycled cell
		// always appears as a normal, visible item.
		convertView.setBackgroundResource(R.drawable.item_background);
		convertView.setEnabled(true);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		convertView.setVisibility(View.VISIBLE);
		
	    textView.setText(mList.get(position).getDeviceName()
	    		.toString());
	    textView.setTextColor(Color.WHITE);
	    imageView.setBackgroundResource(0);
	    // The image is looked up from getCurrentImageId on every call, so redrawing the grid picks
	    // up a new id.
	    imageView.setBackgroundResource(mList.get(position)
		.getCurrentImageId());
	    return convertView;
	 }
	
	public class ViewerHolder{
		TextView textView;
		ImageView imageView;
	}
	 

}
