/*
 * Binds alarm linkage beans to rows of the alarmdoitem layout, one bean per position, with the
 * item id equal to the position. getView fills a recycled row when there is one and inflates a new
 * row only when none is passed in, so the same few rows serve the whole list while it scrolls.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.beans.AlarmLinkDoBean;

import java.util.ArrayList;

/**
 * Rows of the alarm linkage list: the zone, the DO or camera it drives, and the action. It keeps
 * the caller's list reference, so notifyDataSetChanged redraws after the list is edited.
 */
public class AlarmDoAdaptor extends BaseAdapter {
	/**
	 * The caller's own list, not a copy: adding to or removing from it changes getCount at once.
	 */
	private ArrayList<AlarmLinkDoBean> mList;
	private LayoutInflater inflater;

	public AlarmDoAdaptor(ArrayList<AlarmLinkDoBean> list, Context context) {
		mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id stops naming the same bean once the list is reordered
		// or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row already holds the three text views, so inflation happens only for
			// rows the list has not built yet.
			convertView = inflater.inflate(R.layout.alarmdoitem, null);
		}
		// Each of the three texts is set every time, so a recycled row never keeps text from the
		// bean it showed before.
		AlarmLinkDoBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tvdi)).setText(bean.getDpName());
		((TextView) convertView.findViewById(R.id.tvdo)).setText(bean.getDoName());
		((TextView) convertView.findViewById(R.id.tvaction)).setText(bean.getActionName());
		return convertView;
	}
}
