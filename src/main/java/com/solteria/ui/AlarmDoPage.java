/*
 * Shows a two-item grid menu and, on a tap, starts EhomeUIActivity with the layout and class name
 * of the chosen settings page: position 0 opens DoSetting with do_setting_lv, and position 1 opens
 * AlarmDoSetting with alarmdosetting. bind sends a DO query over TCP. registerReceiver and
 * unregisterReceiver pair this page's receiver for the "SIP has Register" action with the parent's
 * own registration.
 */
package com.solteria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.ImgAdapter;

/**
 * 
 * 联动设置初始页面
 * @name AlarmDoPage
 */
public class AlarmDoPage extends SubContent implements View.OnClickListener {
	/**
	 * Both entries use the same image; index i here pairs with index i in mItemTexts and with grid
	 * position i in the click switch.
	 */
	private int[] mItemImgIds = {R.drawable.alarmreleated,
			R.drawable.alarmreleated };

	String[] mItemTexts = {
			mContext.getString(R.string.alarm_do_setting),
			mContext.getString(R.string.alarm_action_setting)};
	private GridView mGridView;
	private BroadcastReceiver broadcastReceiver;

	public AlarmDoPage(Context context, View mView) {
		super(context, mView);
		mGridView=(GridView)mView.findViewById(R.id.gv_alarmdopage);
		mGridView.setAdapter(new  ImgAdapter(mContext, mItemImgIds, mItemTexts));
		mGridView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position"+position);
				Intent mIntent = new Intent();
				// Only positions 0 and 1 start anything, matching the two items in the adapter
				// arrays.
				switch(position){
				 
				case 0:
					mIntent.setClass(mContext, EhomeUIActivity.class);
			        // The started activity learns which layout to inflate and which page class to
			        // build from these two extras.
			        mIntent.putExtra("layoutId", R.layout.do_setting_lv);
			        mIntent.putExtra("className", DoSetting.class.getName());
			        mContext.startActivity(mIntent);	
				
					break;
				
				case 1:
					mIntent.setClass(mContext, EhomeUIActivity.class);
			        mIntent.putExtra("layoutId", R.layout.alarmdosetting);
			        mIntent.putExtra("className", AlarmDoSetting.class.getName());
			        mContext.startActivity(mIntent);		
					break;
				}
				
				}});
	}

	@Override
	public void bind() {
		boolean blflag = RegisterActivity.isdemo;
		TcpSendData.sendQueryDOCmd();
	}

	@Override
	public void onClick(View v) {
		/**
		 * 点击事件
		 */
	}

	@Override
	public void registerReceiver() {
		// The field is replaced on each call, and unregisterReceiver releases only the instance it
		// currently holds.
		broadcastReceiver = new receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SIP has Register");
		mContext.registerReceiver(broadcastReceiver, filter);
		super.registerReceiver();
	}

	@Override
	public void unregisterReceiver() {
		mContext.unregisterReceiver(broadcastReceiver);
		super.unregisterReceiver();
	}

	private class receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			"SIP has Register".equals(action);
		}
	}
}
