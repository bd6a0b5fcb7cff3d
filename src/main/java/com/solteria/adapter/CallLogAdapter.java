/*
 * Shows call log entries, one row per CallLogInfo, through a cached CallHolder per row view. Each
 * row shows an icon for the call type and the date, then either the contact name with a fixed
 * label and the number, or only the number when there is no name.
 */
package com.solteria.adapter;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteria.R;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {
	private Context mContext;  
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so changes to it appear on the next refresh.
	 */
	private ArrayList<CallLogInfo> callLogs;
   
	public CallLogAdapter(Context c, ArrayList<CallLogInfo> callLogs) {
		mContext = c;
		inflater = LayoutInflater.from(mContext); 
		this.callLogs = callLogs;
		
	}   
	@Override
	public int getCount() {
		
			return callLogs.size(); 
		
	}   

	@Override
	public Object getItem(int position) {
			return callLogs.get(position); 
		
	}  

	@Override
	public long getItemId(int position) {
		// Returns 0 for every row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallHolder holder;
		// A new view stores its looked-up children in a CallHolder tag, so recycled views skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recent_calls_list_item,
					null);
			holder = new CallHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.call_type_icon);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.label = (TextView) convertView.findViewById(R.id.labe1);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.line1 = (TextView) convertView.findViewById(R.id.line1);
			convertView.setTag(holder);
		} else {
			holder = (CallHolder) convertView.getTag();
		}
		if(callLogs != null){
			CallLogInfo info=callLogs.get(position);
			holder.icon.setImageResource(getCallTypeIcon(info.type));
			holder.date.setText(info.date);
			// A null or empty name puts the number on the main line and hides the label and number
			// fields, which a recycled row may have shown.
			if(info.name == null || "".equals(info.name)){
				holder.line1.setText(info.number);
				holder.label.setVisibility(convertView.INVISIBLE);
				holder.number.setVisibility(convertView.INVISIBLE);
			}else{
				holder.line1.setText(info.name);
				holder.label.setVisibility(convertView.VISIBLE);
				holder.number.setVisibility(convertView.VISIBLE);
				holder.label.setText("home");
				holder.number.setText(info.number);
			}
		}
		return convertView;
	}
	
	/**
	 * Incoming, outgoing and missed calls get their icons; any other type returns 0.
	 */
	private int getCallTypeIcon(int callType) {
		int result = 0;
		switch (callType) {
			case Calls.INCOMING_TYPE:
				result = R.drawable.ic_call_log_list_incoming_call;
				break;
	
			case Calls.OUTGOING_TYPE:
				result = R.drawable.ic_call_log_list_outgoing_call;
				break;
	
			case Calls.MISSED_TYPE:
				result = R.drawable.ic_call_log_list_missed_call;
				break;
		}
		return result;
	}
    
}
