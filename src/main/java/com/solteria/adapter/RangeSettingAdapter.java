/*
 * Shows a grid of buttons, one per DP entry, with the count fixed at construction. In demo mode
 * each button is labelled with its zero-based position. Otherwise the label is the point's decoded
 * name shortened by RangeSetting.subString, and the background is chosen from RangeSetting.ht by
 * the point's status in the current mode.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.RangeSetting;
import com.solteria.utils.DataConversion;

public class RangeSettingAdapter extends BaseAdapter{

	private Context mContext;
	
	private LayoutInflater mInflater;
private int buttonAmount;
	
	public RangeSettingAdapter(Context context,int buttonNum) { 
		buttonAmount = buttonNum;
		mContext = context;			  
		mInflater = (LayoutInflater) mContext  
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	 
	}
	@Override
	public int getCount() {
		return buttonAmount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		System.out.println("contentView init :"+position);
		// A recycled view may come back for another position, so the label and background are set
		// on every call.
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.rangeitembutton, null);
		}
			
			Button btn = (Button)contentView.findViewById(R.id.range_item_button);
			// The buttons take neither clicks nor focus, so taps reach the grid's own item click
			// handling.
			btn.setClickable(false);
			btn.setFocusable(false);
			if (RegisterActivity.isdemo )
			{
				btn.setText("偵測點 "+position);
			}
			else
			{
				btn.setText(RangeSetting.subString(DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DPName[position], TcpProcessAcceptedData.DPNameLength[position])));
				// background reflects the detection point's status in the current mode
				btn.setBackgroundResource(RangeSetting.ht.get(TcpProcessAcceptedData.DPSettingStatus[RangeSetting.currentMode][position]+"").intValue());
			}
		
				System.out.println("Button init :"+position);
				return contentView;
	}

}
