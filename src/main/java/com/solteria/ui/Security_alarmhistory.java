/*
 * Lets the user pick a start and an end date, confirm them, and query the alarm history for that
 * range, then lists the returned text one line per row. Each picker stores its choice both as a
 * dotted string and as a yyyyMMdd integer. The search button checks the integers, and the
 * confirmation dialog starts MyTask, which sends the query off the UI thread and arms a timeout
 * while a spinner runs. A receiver registered in onCreate handles the reply, mode-sync and exit
 * broadcasts and shares dataFlag with the timeout path, which calls update() about 10 s later.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Security_alarmhistory extends Activity{
	
	/**
	 * Read only to seed both date pickers with the date at which the activity was created; it is
	 * never refreshed.
	 */
	Calendar calendar;
	/**
	 * Dotted start and end dates built by the pickers, set together with dateNumber1 and
	 * dateNumber2; they feed alarmDate and the confirmation text.
	 */
	String date1="";
	String date2="";
	
	String alarmDate = ""; // "yyyy.MM.dd yyyy.MM.dd"
	Button startDate,endDate;
	Button search;
	/**
	 * yyyyMMdd forms of date1 and date2; 0 means no valid date has been chosen, which the search
	 * check rejects, and dateNumber1 starts at 0 as an int field default.
	 */
	int dateNumber1;
	int dateNumber2 = 0;
	Button alarmhistory_back,alarmhistory_home;
	
	private Button currentModel;
	private IntentFilter mIntentFilter;
	BroadcastReceiver mReceiver;
	/**
	 * Holds the "result" extra of the most recent broadcast of any of the three registered
	 * actions, not only the history reply; update() reads it when the timeout fires.
	 */
	boolean dataFlag = false;

	ProgressDialog m_pDialog;
	
	public RelativeLayout linearLayout;
	ListView listview;
	TextView alarmhistory_tag;

	String tag1;
	String tag2;
	String tag3;
	String record = "";
	/**
	 * Reply text split on newlines; MyAdapter copies it into items, which backs every list row.
	 */
	String[] lines;
	ArrayList<String> items;
	
	MyTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarmhistory);
		// 注册的广播有处理返回消息功能
		initBroadcast();

		// currentModel has to be found before setCurrentMode(), which writes its label.
		this.currentModel = (Button) this.findViewById(R.id.home_outsecurity);
		setCurrentMode();
		linearLayout = (RelativeLayout) findViewById(R.id.alramhistory_ll);
		
		listview = (ListView)findViewById(R.id.alarmhistory_list);
		// A transparent cache colour hint keeps the list from painting an opaque colour over the
		// layout background while it scrolls.
		listview.setCacheColorHint(0);
		alarmhistory_tag = (TextView)findViewById(R.id.alarmhistory_tag);
    	startDate = (Button) findViewById(R.id.alarmhistory_startdate);
    	endDate = (Button) findViewById(R.id.alarmhistory_enddate);
    	search = (Button) findViewById(R.id.alarmhistory_search);
    	alarmhistory_back= (Button) findViewById(R.id.alarmhistory_back);
    	alarmhistory_home = (Button) findViewById(R.id.alarmhistory_home);

		tag1 = getString(R.string.alarmhistory_pagingtag_one);
		tag2 = getString(R.string.alarmhistory_pagingtag_two);
		tag3 = getString(R.string.alarmhistory_pagingtag_three);
    
		calendar = Calendar.getInstance();
		// Created once and reused: each confirmed search shows it, and either the reply receiver
		// or update() cancels it.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setTitle(getString(R.string.security_dialog_title));
		m_pDialog.setMessage(getString(R.string.security_dialog_message));
		
	     // set data and time for start date
		startDate.setOnClickListener(new View.OnClickListener() {//date1
			public void onClick(View v) {
				new DatePickerDialog(Security_alarmhistory.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 这里我们显示出我们选择的时间
								
								if(year>=2000){
									// monthOfYear is zero-based, so values below 9 (January to
									// September) get a leading zero after adding 1; with the day
									// padded the same way, monthOfYear 2 and dayOfMonth 5 give
									// "<year>.03.05" and a dateNumber1 ending in 0305.
									if(monthOfYear<9){
										date1 = String.valueOf(year)+"."+"0"+String.valueOf(monthOfYear+1);
									}else{
										date1 = String.valueOf(year)+"."+String.valueOf(monthOfYear+1);
									}
									if(dayOfMonth<10){
										date1+=".0"+dayOfMonth;
									}else{
										date1+="."+dayOfMonth;
									}
									
									Log.i("ts", date1);
									String dateString = year+getString(R.string.alarmhistory_year)+(monthOfYear+1)+getString(R.string.alarmhistory_month)+dayOfMonth+getString(R.string.alarmhistory_day);

									// Removing the dots leaves a fixed-width yyyyMMdd number, so
									// comparing integers orders the dates correctly; the year
									// check above keeps the year at four digits.
									dateNumber1 = Integer.parseInt(date1.replace(".", ""));
									startDate.setText(dateString);
								}else{
									hint(getString(R.string.alarmhistory_hint));
									startDate.setText(R.string.alarmhistory_startdate);
									dateNumber1=0;
								}
							}
						},
						// 传入当前系统时间
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
				
			    
			}
		});
		
	     // set data and time for end date
		endDate.setOnClickListener(new View.OnClickListener() {//date2
			public void onClick(View v) {
				new DatePickerDialog(Security_alarmhistory.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 这里我们显示出我们选择的时间
								if(year>=2000){
									// Same padding rules as the start picker, writing date2 and
									// dateNumber2 instead.
									if(monthOfYear<9){
										date2 = String.valueOf(year)+"."+"0"+String.valueOf(monthOfYear+1);
									}else{
										date2 = String.valueOf(year)+"."+String.valueOf(monthOfYear+1);
									}
									if(dayOfMonth<10){
										date2+=".0"+dayOfMonth;
									}else{
										date2+="."+dayOfMonth;
									}

									Log.i("ts", date2);
									String dateString = year+getString(R.string.alarmhistory_year)+(monthOfYear+1)+getString(R.string.alarmhistory_month)+dayOfMonth+getString(R.string.alarmhistory_day);
									dateNumber2 = Integer.parseInt(date2.replace(".", ""));
									endDate.setText(dateString);
								}
								else{
									hint(getString(R.string.alarmhistory_hint));
									endDate.setText(R.string.alarmhistory_enddate);
									dateNumber2=0;
								}
							}
						},
						// 传入当前系统时间
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			   
				}
			
			
		});
	     
	    // start the search;
 	    search.setOnClickListener(new View.OnClickListener() {  	
 		public void onClick(View v) {
 			// Both dates must be set (non-zero) and the start must not follow the end; equal
 			// numbers pass, so a single day can be queried.
 			if((dateNumber1<=dateNumber2&&dateNumber1!=0)&&dateNumber2!=0){

				alarmDate = date1+" "+date2;		
				Log.d("!!!!!!!!!!!!!!!!!!!!", date1+"      "+date2);
				searchHistory();		
			}else
				hint(getString(R.string.alarmhistory_dateformat_error));		    		   
            }
        });
	     
	    //return home
	    alarmhistory_home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens EhomeActivity and finishes this one, so going back from home does not
				// return here.
				Intent intent = new Intent();
				intent.setClass(Security_alarmhistory.this,EhomeActivity.class);
				Security_alarmhistory.this.startActivity(intent);
				Security_alarmhistory.this.finish();
								
			}
		});
	    
	         //return back pages
	    alarmhistory_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				Security_alarmhistory.this.finish();				
			}
		});

	}	

	@Override
	protected void onStart() {
		super.onStart();
		// 已经不再显示通知
		Constant.NOTIFYSTATUS--;
		// The decrement here and the increment in onStop keep the shared counter balanced over
		// each visible period; the broadcast announces the change under "notification show
		// action".
		sendBroadcast(new Intent("notification show action"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 开始可以显示通知
		Constant.ACTIVITYCLASS = getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly; every other key returns false without calling super, so the
		// activity does no default handling for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * Asks the user to confirm the chosen range before any query is sent; the prompt text is built
	 * from date1 and date2.
	 */
	public void searchHistory() {
		TextView content = new TextView(this);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		content.setText(getString(R.string.alarmhistory_startdate) + date1 + " "
				+ getString(R.string.alarmhistory_enddate) + date2 + " ?");
		content.setTextSize(20);
		content.setTextColor(Color.WHITE);

		final EhomeDialog dialog = new EhomeDialog(this, content);
		dialog.setIcon(R.drawable.icon).setTitle(getString(R.string.alarmhistory_hint_title))
				.setOnPositiveClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The task is started before the spinner is shown, and a failure in
							// either shows a toast; the confirm dialog is dismissed in both cases,
							// with dismissal errors ignored.
							new MyTask().execute();
							m_pDialog.show();
						} catch (Exception e) {
							hint(getString(R.string.security_hint));
							Log.i("tst", "cant start dialog and newtask");
							e.printStackTrace();
						}
								
						try {				
							dialog.dimiss();
						} catch (Exception e) {
						}
					}
				}).setOnNegativeButtonClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dimiss();
					}
				}).show();
	}
	
	/** 显示绝大多数的Toast提示信息 */
	public void hint(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 这里能接受会给消息
	 */
	public void initBroadcast() {
		// Three actions are registered, and the receiver tells them apart by comparing the action
		// string case-insensitively.
		mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction("20494");

		 mIntentFilter.addAction("-28670");
		 mIntentFilter.addAction("-28671");

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				boolean result = intent.getBooleanExtra("result", false);
				dataFlag = intent.getBooleanExtra("result", false);
				if (action.equalsIgnoreCase("20494")) {
					
								// On success the reply bytes in TcpProcessAcceptedData.alarmData
								// are decoded as UTF-8 from offset 0 and split into lines for a
								// fresh adapter; on failure only the spinner is dismissed, so any
								// earlier list stays on screen.
								if (result) {
									
									// items is rebuilt by the MyAdapter constructor from lines, so
									// lines must be set before the adapter is created.
									items=null;
									record = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.alarmData, 0);

									lines  = record.split("\n");
								
									MyAdapter adapter = new MyAdapter(Security_alarmhistory.this);
									listview.setAdapter(adapter);
									m_pDialog.cancel();
								}
								else{
									m_pDialog.cancel();

								}
							
					}
					if (action.equalsIgnoreCase("-28670")) {//同步防区状态，若有异常，则返回
						//防区设置，如果实际处于异常则直接退出到security首置页面
						Log.i("tt","update model in Monitor");
						// The mode label is refreshed only when this broadcast reports success.
						if(dataFlag)
							setCurrentMode(); 
						// 判断当前的每个防区的报警情况是否与本防区设置之一匹配。
						for(int i=0;i<TcpProcessAcceptedData.DPNumber;i++){
							// The screen closes as soon as any point whose setting in the current
							// mode is 2 or 3 has an alarm status other than 1; the loop stops at
							// the first such point.
							final byte pointSetting = TcpProcessAcceptedData.DPSettingStatus[TcpProcessAcceptedData.currentSecurityMode][i];
							final byte pointAlarm = TcpProcessAcceptedData.DPAlarmStatus[i];
							if(((pointSetting == 2)||(pointSetting == 3))&&(pointAlarm != 1)){
								finish();
								break;
							}					
						}
					}	
					// A successful -28671 broadcast closes this screen.
					if (action.equalsIgnoreCase("-28671")) {
						if (dataFlag)
							finish();
					}
			}
		};
		registerReceiver(mReceiver, mIntentFilter);
	}
	
	public void update(){
		// Runs from the timeout whether or not a reply came; the spinner is cancelled in both
		// branches, and the timeout toast appears only when dataFlag is false.
		if(dataFlag){
			m_pDialog.cancel();
		}else{
			m_pDialog.cancel();
			hint(getString(R.string.security_timeout));
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// The receiver was registered in onCreate; an unregister error is printed rather than
			// allowed to interrupt destruction.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The background is applied through FileUtils on every resume, not only once at creation.
		FileUtils.setBackground(linearLayout);
		super.onResume();
	}
	
	public void setCurrentMode() {
		// Modes 0 to 5 each map to a label string; any other value leaves the button text
		// unchanged.
		switch (TcpProcessAcceptedData.currentSecurityMode) {
		case 0:
			this.currentModel.setText(R.string.close_model_start);
			break;
		case 1:
			this.currentModel.setText(R.string.reception_model_start);
			break;
		case 2:
			this.currentModel.setText(R.string.repast_model_start);
			break;
		case 3:
			this.currentModel.setText(R.string.entertainment_model_start);
			break;
		case 4:
			this.currentModel.setText(R.string.sleep_model_start);
			break;
		case 5:
			this.currentModel.setText(R.string.outside_model_start);
		}
	}
	
	/**
	 * Copies lines into items at construction, so later changes to lines do not affect a built
	 * adapter.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;

		public MyAdapter(Context context) {
			this.context = context;
			items = new ArrayList<String>();
			for(int i=0;i<lines.length;i++){
				items.add(lines[i]);
			}
		
		}

		@Override
		public int getCount() {
			// An empty reply still splits into one empty string, so the list then shows a single
			// blank row.
			return items.size();
			
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row ID, since rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call builds a new one-row table and ignores convertView, so row views are never
			// reused.
			TableLayout table = new TableLayout(context);
			 table.setOrientation(TableLayout.HORIZONTAL);
			table.addView(newRow(position));
			return table;
		}

		private TableRow newRow(int position) {
			TableRow row = new TableRow(context);
			TextView textview = new TextView(context);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
			textview.setLayoutParams(layoutParams);
			textview.setText(items.get(position));
			textview.setPadding(4, 4, 4, 4);
			row.setGravity(android.view.Gravity.LEFT);
			row.addView(textview);
			return row;
		}

	}
	
	// 设置超时机制
	Handler handler = new Handler() {
		// Created as a field while the activity is constructed, this Handler is bound to the main
		// thread's looper, so update() touches the dialog and toast on the UI thread; what -1 is
		// the only message it handles.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				update();
				break;
			}
		}
	};

	/**
	 * Holds its own Timer so that run() can cancel it after posting the single timeout message.
	 */
	class TimeOut extends TimerTask {
		private Timer timer;

		TimeOut(Timer timer) {
			this.timer = timer;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = -1;
			// The timer fires after 1 ms and the message is delayed 10000 ms, so update() runs
			// about 10 s after the query is sent. The timer has no other task, so its thread ends.
			handler.sendMessageDelayed(message,10000);
			timer.cancel();
		}
	}
	
	
	class MyTask extends AsyncTask<String, Integer, String> {
		
		
		public MyTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The query is sent on the background thread, keeping network work off the UI thread;
			// alarmDate must already hold the range, which the search button sets before the
			// dialog starts this task.
			TcpSendData.sendQueryAlarmHistoryCmd(alarmDate);
		 Timer t = new Timer();
		 // Each run arms its own timeout, so repeated searches each lead to their own later
		 // update() call.
		 t.schedule(new TimeOut(t), 1);// 超时计时	
			return null;
		}
		
		/**
		 * The remaining callbacks only call their superclass versions, and the task's result is
		 * not used.
		 */
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
		}
	}

}
