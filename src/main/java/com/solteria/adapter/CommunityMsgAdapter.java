/*
 * Shows community messages as one text line each, reusing a ViewHolder stored in the view tag. The
 * line joins id, read status, type, title, date and time with "--", and adapterChanged refreshes
 * the view after the caller changes the shared list.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.beans.CommunityMsgInfo;

import java.util.ArrayList;

public class CommunityMsgAdapter extends BaseAdapter {
	private Context mContext;  
	private LayoutInflater inflater;
	private ArrayList<CommunityMsgInfo> mCommunityMsgInfo;
	   
	public CommunityMsgAdapter(Context c,ArrayList<CommunityMsgInfo> mCommunityMsgInfos) {
		mContext = c;
		this.mCommunityMsgInfo = mCommunityMsgInfos;
		inflater = LayoutInflater.from(mContext);
	}   
	@Override
	public int getCount() {
		return mCommunityMsgInfo.size(); 
	}   

	@Override
	public Object getItem(int position) {
		
		return mCommunityMsgInfo.get(position);
	}  

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// One text view is looked up per inflated row and reused through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_msg_list_info,null);
			holder = new ViewHolder();
			holder.mMsgTitle = (TextView) convertView.findViewById(R.id.tv_community_msg_info_msgtitle);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(mCommunityMsgInfo!=null){
			CommunityMsgInfo msg = mCommunityMsgInfo.get(position);
			
			String minute = msg.getMsgMinute()+"";
			// Pads one-digit minutes, so 5 becomes "05" and the time reads 9:05.
			if(minute.length() == 1){
				minute = "0" + minute;
			}
			
			// For id 12, status 1, type 2 and title "Notice" this reads "12--", the unread string,
			// "--", the community string, "--Notice--", then a date such as "2015/3/7--9:05".
			String strFront = msg.getMsgId() +"--"+getMessageStatus(msg.getMsgStatus())
					+"--"+getMessageType(msg.getMsgType()) +"--"+ msg.getMsgTitle() +"--";
			String strDate = (msg.getMsgYear()) +"/"+ msg.getMsgMonth() +"/"+
					msg.getMsgDay() +"--"
					+ msg.getMsgHour() +":"+ minute;
			holder.mMsgTitle.setText(strFront + strDate);
		}
		return convertView;
	}
	 
	/**
	 * Types other than 1 and 2 return null, which string concatenation shows as the text "null".
	 */
	private String getMessageType(byte type){
		return (type == 1) ? mContext.getString(R.string.community_msg_type_personal) 
				: (( type == 2 )? mContext.getString(R.string.community_msg_type_community) : null);
	}
	
	/**
	 * Status 2 is read and 1 is unread; other values also return null.
	 */
	private String getMessageStatus(byte status){
		return (status == 2) ? mContext.getString(R.string.community_msg_status_read_yes) 
				: (( status == 1 )? mContext.getString(R.string.community_msg_status_read_no): null);
	}
	
	/**
	 * Call after changing the list so the rows redraw.
	 */
	public void adapterChanged(){
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView mMsgTitle;
	}
}
