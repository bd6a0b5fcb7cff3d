/*
 * Sets the system clock from the time string in TcpProcessAcceptedData.synchronizedTime when the
 * "-28669" broadcast arrives, and does nothing for other actions.
 */
package com.solteria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.DataConversion;

import java.util.Calendar;

public class ServiceBroadcastReceiver extends BroadcastReceiver {

	private static final String  TAG = "ServiceBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("-28669".equals(intent.getAction())) {
			setSystemTime();
		}
	}

	private void setSystemTime() {
		
		String systemTime=DataConversion.UTF8ByteToString(TcpProcessAcceptedData.synchronizedTime,TcpProcessAcceptedData.synTimeLength);
		
		Log.d(TAG,"systemtime is "+systemTime);
		    
		// Needs exactly 19 characters, read by position: year 0-3, month 5-6, day 8-9, hour 11-12,
		// minute 14-15, second 17-18; the separator characters are not checked, and milliseconds
		// keep their current value.
		if(systemTime.length()==19)
		{
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR,Integer.parseInt(systemTime.substring(0, 4)));
			// Calendar months count from zero, so "01" becomes 0.
			c.set(Calendar.MONTH, Integer.parseInt(systemTime.substring(5, 7))-1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(systemTime.substring(8, 10)));
							
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(systemTime.substring(11, 13)));
			c.set(Calendar.MINUTE, Integer.parseInt(systemTime.substring(14, 16)));
		    c.set(Calendar.SECOND, Integer.parseInt(systemTime.substring(17, 19)));
					  
					    SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	
		}
		else
		{
			Log.e(TAG,"synchronizetime fail,time format is error");		
		}
	
	}
}
