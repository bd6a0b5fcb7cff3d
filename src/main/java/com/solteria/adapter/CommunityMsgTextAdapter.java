/*
 * Binds a list of community message entries to a list view, one row per entry, showing the message
 * text, an image bitmap and a page title. The constructor stores the caller's list as is, so the
 * caller can change it and then call adapterChanged to have the view redraw its rows from the
 * updated contents.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.beans.CommunityMsgTextInfo;

import java.util.ArrayList;

public class CommunityMsgTextAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference. Its size is the row count, and an entry's index serves as both its
	 * position and its id.
	 */
	private ArrayList<CommunityMsgTextInfo> mCommunityMsgTextInfo;

	private LayoutInflater inflater;

	public CommunityMsgTextAdapter(Context context, ArrayList<CommunityMsgTextInfo> mCommunityMsgTextInfos) {

		mContext = context;
		mCommunityMsgTextInfo = mCommunityMsgTextInfos;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return mCommunityMsgTextInfo.size();
	}

	@Override
	public Object getItem(int position) {

		return mCommunityMsgTextInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The three child views are looked up once per inflated row and cached in the tag, so
			// a recycled row only has its values replaced.
			convertView = inflater.inflate(R.layout.community_msg_text_info, null);
			holder = new ViewHolder();
			holder.mMsgText = (TextView) convertView.findViewById(R.id.tv_community_msg_text_info_msgtext);
			holder.mMsgImage = (ImageView) convertView
					.findViewById(R.id.iv_community_msg_text_info_msg_image);

			holder.mPageTitle = (TextView) convertView.findViewById(R.id.tv_community_msg_text_info_pagetitle);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mCommunityMsgTextInfo != null) {

			CommunityMsgTextInfo info = mCommunityMsgTextInfo.get(position);
			holder.mMsgText.setText(info.getMsgText());

			holder.mMsgImage.setImageBitmap(info.getMsgImage());
			holder.mPageTitle.setText(info.getPageTitle());

		}
		return convertView;
	}

	public void adapterChanged() {

		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mMsgText;
		ImageView mMsgImage;
		TextView mPageTitle;
	}
}
