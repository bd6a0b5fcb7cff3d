/*
 * Fills a list view through a DoSettingAdaptor set up in the constructor and listens for the "SIP
 * has Register" action while registered. registerReceiver makes a new receiver each time and
 * unregisterReceiver removes the one stored last, so the two calls must alternate, each followed
 * by the SubContent step of the same name.
 */
package com.solteria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.DoSettingAdaptor;

public class DoSetting extends SubContent implements OnClickListener {

	private ListView mDoListView;

	private DoSettingAdaptor mAdapter;
	
	private BroadcastReceiver broadcastReceiver;

	public DoSetting(Context context, View mView) {
		super(context, mView);

		mDoListView = (ListView) mView.findViewById(R.id.lv_do_setting_list);		
		mAdapter = new DoSettingAdaptor(mContext);

		mDoListView.setAdapter(mAdapter);
	}

	@Override
	public void bind() {
		boolean isdemo = RegisterActivity.isdemo;
	}

	private class receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isFind = "SIP has Register".equals(action);
		}
	}


	@Override
	public void onClick(View v) {
	}

    @Override
    public void registerReceiver() {
        // A fresh receiver each call; the field keeps only the latest, so a second register
        // without an unregister leaves the earlier one registered.
        broadcastReceiver = new receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SIP has Register");  
        
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        super.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
    	// Must follow registerReceiver, since it unregisters the receiver stored there.
    	mContext.unregisterReceiver(broadcastReceiver);
        super.unregisterReceiver();
    }
}
