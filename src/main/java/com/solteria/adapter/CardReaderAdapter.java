/*
 * Shows card reader cards as list rows with name, card id, card type and status. Rows reuse a
 * ViewHolder held in the view tag, and adapterChanged refreshes the list after the caller changes
 * the shared list of CardReaderInfo.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.beans.CardReaderInfo;

import java.util.ArrayList;

public class CardReaderAdapter extends BaseAdapter {
	private Context mContext;  
	private LayoutInflater inflater;
	/**
	 * The constructor keeps a reference to the caller's list, so edits to it show after
	 * adapterChanged.
	 */
	private ArrayList<CardReaderInfo> mCardReaderInfos;
	   
	public CardReaderAdapter(Context c,ArrayList<CardReaderInfo> mCardReaderInfos) {
		mContext = c;
		this.mCardReaderInfos = mCardReaderInfos;
		inflater = LayoutInflater.from(mContext);   
	}   
	@Override
	public int getCount() {
		return mCardReaderInfos.size(); 
	}   

	@Override
	public Object getItem(int position) {
		
		return mCardReaderInfos.get(position); 
	}  

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and kept in its tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_reader_card_info,null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_card_reader_card_info_name);
			holder.mId = (TextView) convertView.findViewById(R.id.tv_card_reader_card_info_id);
			holder.mType = (TextView) convertView.findViewById(R.id.tv_card_reader_card_info_type);
			holder.mStatus = (TextView) convertView.findViewById(R.id.tv_card_reader_card_info_status);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(mCardReaderInfos!=null){
			CardReaderInfo info = mCardReaderInfos.get(position);
			holder.mName.setText(info.getName());
			holder.mId.setText(info.getCardid());
			// Type and status are bytes turned into text strings here.
			holder.mType.setText(getTypeName(info.getCardAttribute()));
			holder.mStatus.setText(getStatusName(info.getStatus()));
		}
		return convertView;
	}
	
	/**
	 * Only status 2 is shown as lost; any other value, 0 included, is shown as available.
	 */
	private String getStatusName(byte status){//0-未登錄，1-正常，2-掛失
		return (status == 2) ? mContext.getString(R.string.card_reader_setting_lost) 
				: mContext.getString(R.string.card_reader_setting_available);
	}
	
	/**
	 * Type 1 and 2 get their own strings; any other value is shown as the admin type.
	 */
	private String getTypeName(byte type){//卡類型卡，1-普通卡，2-保安卡，3-管理卡
		return (type == 1) ? mContext.getString(R.string.card_reader_normal)
			: (( type == 2 )? mContext.getString(R.string.card_reader_security)
					: mContext.getString(R.string.card_reader_admin));
	}
	
	/**
	 * Call after changing the list so the view redraws its rows.
	 */
	public void adapterChanged(){
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView mName;
		TextView mId;
		TextView mType;
		TextView mStatus;
	}
}
