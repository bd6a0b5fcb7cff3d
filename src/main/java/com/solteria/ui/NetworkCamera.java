/*
 * Shows the cameras a remote unit reports as a table of buttons, and lets the user add, delete or
 * edit them over TCP. Each request shows a spinner, starts a 500 ms poll through CameraHandler and
 * then sends a command followed by a camera query. When a "20497" broadcast arrives with a true
 * result, the handler rebuilds cameraList from the three 16-slot arrays in TcpProcessAcceptedData
 * and redraws the table. Button ids equal positions in cameraList, so the click handlers find a
 * camera by its button id. registerReceiver must run before unregisterReceiver, because it creates
 * the receiver that the latter removes.
 */
package com.solteria.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.DataConversion;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NetworkCamera extends SubContent implements View.OnClickListener {

	private static final String TAG = "NetworkCamera";

	/**
	 * Drives both the poll loop and the data-arrived step; it is created in the constructor, so it
	 * runs on the thread that builds this object.
	 */
	private Handler handler;

	private TableLayout mTableLayout;

	private TextView title;

	private Button btnAdd;

	/**
	 * Rebuilt by setCameraInfo on every successful query; index i is the camera shown by the
	 * button whose id is i.
	 */
	private ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();

	/**
	 * Static, so it is shared by every instance; getTableRow sets it to the number of camera rows
	 * last built.
	 */
	private static int rowCount;

	/**
	 * Starts with two spaces so the resource text stands apart when appended to a camera name in a
	 * dialog title.
	 */
	private String ipSetting = "  ";
	private int textSize = 0;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Counts 500 ms poll ticks since the last request; every request resets it to 0 together with
	 * dataReceived.
	 */
	private int pollCount = 0;
	private boolean dataReceived = false;
	private ProgressDialog progressDialog;

	public NetworkCamera(Context context, View view) {
		super(context, view);

		mTableLayout = (TableLayout) view
				.findViewById(R.id.tl_network_camera);

		// In demo mode the rows declared in the layout stay visible, and bind sends no query.
		if(!RegisterActivity.isdemo){
			mTableLayout.removeAllViews();
		}

		btnAdd = (Button) view.findViewById(R.id.btn_network_camera_add);
		btnAdd.setOnClickListener(this);

		handler = new CameraHandler();
		cameraList = new ArrayList<CameraInfo>();

		// Produces two spaces plus the localized "ip setting" text.
		ipSetting = ipSetting
				+ mContext.getResources().getString(R.string.ip_setting);

	}

	@Override
	public void bind() {
		title = (TextView) mView.findViewById(R.id.tv_network_camera_title);

		// A new non-cancelable dialog is made on each bind, so the user cannot dismiss the spinner
		// while a query is pending.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		if(!RegisterActivity.isdemo){
			progressDialog.show();
			// Set after show so it replaces the layout ProgressDialog installs when first shown,
			// leaving only a bare spinner.
			progressDialog.setContentView(new ProgressBar(mContext));

			// The poll starts before the query is sent, so the 10 s limit counts from the request.
			handler.sendEmptyMessage(9999);
			TcpSendData.sendQueryCameraCmd();
		}

	}

	/**
	 * Builds one centered row per camera, each holding a 250 px button whose id is the camera's
	 * index in the list.
	 */
	private ArrayList<TableRow> getTableRow(ArrayList<CameraInfo> list) {
		// The title's height is 0 until it has been laid out; in that case the buttons keep their
		// default text size.
		textSize = title.getHeight() / 2;

		ArrayList<TableRow> rows = new ArrayList<TableRow>();
		rowCount = list.size();
		for (int i = 0; i < rowCount; i++) {
			TableRow row = new TableRow(mContext);
			Button button = new Button(mContext);
			if (textSize != 0) {
				button.setTextSize(textSize);
			}
			System.out.println("i=" + i);
			button.setId(i);
			button.setGravity(Gravity.CENTER);
			button.setWidth(250);
			System.out.println("rowCount+i=" + (rowCount + i));

			button.setText(list.get(i).cameraName);

			button.setOnClickListener(this);
			row.setGravity(Gravity.CENTER);
			row.setPadding(20, 5, 0, 0);

			row.addView(button);

			rows.add(row);
		}
		return rows;
	}
    
	/**
	 * Replaces every row in the table with freshly built rows, so deleted cameras disappear and no
	 * row is shown twice.
	 */
	private void add2TableLayout() {
		ArrayList<TableRow> list = getTableRow(cameraList);
		
		
		if (list != null) {
			mTableLayout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				mTableLayout.addView(list.get(i));
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_network_camera_add) {
			addDialog();
		} else {

			// Any other click comes from a camera button, whose id is its index in cameraList; a
			// list of operations from camera_operate is offered for it.
			ListView listView = new ListView(mContext);
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			listView.setAdapter(new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1, mContext
							.getResources().getStringArray(R.array.camera_operate)));

			final EhomeDialog dialog = new EhomeDialog(mContext, listView);
			dialog.show();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CameraInfo c;
					switch (position) {
					// Position 0 deletes the camera: the delete command goes out first, then a
					// query, so the table is rebuilt from the unit's updated list.
					case 0:
						if (id < rowCount) {
							c = cameraList.get(v.getId());
						} else {
							c = cameraList.get(v.getId() - rowCount);
						}
						progressDialog.show();
						progressDialog.setContentView(new ProgressBar(mContext));
						pollCount = 0;
						dataReceived = false;
						handler.sendEmptyMessage(9999);
						TcpSendData.sendDeleteCameraCmd((byte)c.cameraType, (byte)c.cameraId);
						TcpSendData.sendQueryCameraCmd();
						break;
					case 1:
						// Position 1 opens the edit dialog for the clicked button; Button extends
						// TextView, so the cast holds.
						showDialog((TextView) v);
						break;
					}
					dialog.dimiss();
				}
			});
		}

	}

	/**
	 * Collects name, IP, port, user name, password and type, and sends an add command only when
	 * every field is filled and the address and port pass the checks below.
	 */
	private void addDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.network_camera_add, null);

		final EditText cameraName = (EditText) view
				.findViewById(R.id.et_camera_name);
		cameraName.setHint(R.string.tv_network_camera_name);
		
		final EditText cameraIP = (EditText) view
				.findViewById(R.id.et_camera_ip);
		cameraIP.setHint(R.string.tv_network_camera_ip);
		
		final EditText cameraPort = (EditText) view
				.findViewById(R.id.et_camera_port);
		cameraPort.setHint(R.string.tv_network_camera_port);
		
		final EditText cameraUsername = (EditText) view
				.findViewById(R.id.et_camera_username);
		cameraUsername.setHint(R.string.tv_network_camera_username);
		
		final EditText cameraPassword = (EditText) view
				.findViewById(R.id.et_camera_password);
		cameraPassword.setHint(R.string.tv_network_camera_password);
		
		final RadioGroup cameraType = (RadioGroup) view.findViewById(R.id.rg_camera_type);
		cameraType.check(R.id.rb_camera_type_ip);
		

		final EhomeDialog dialog = new EhomeDialog(mContext, view);
		dialog.setTitle(R.string.btn_network_camera_add)
				.setOnPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = cameraName.getText().toString();
						String ip = cameraIP.getText().toString();
						String port = cameraPort.getText().toString();
						String username = cameraUsername.getText().toString();
						String password = cameraPassword.getText().toString();
						byte type = getCameraType(cameraType.getCheckedRadioButtonId());
						
						if (name.length() != 0
							&& ip.length() != 0
							&& username.length() !=0 
							&& password.length() !=0
							&& port.length() != 0) {
							
							
							String ipReg = "([1-9]|[1-9]\\d|1\\d{2}|2[0-1]\\d|22[0-3])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";  
							String portReg = "\\d{1,5}";
							// The regex limits the port to 1 to 5 digits so Integer.valueOf cannot
							// overflow; the value is then bounded, so "65535" passes and "70000"
							// fails.
							if(Pattern.matches(ipReg, ip) && Pattern.matches(portReg, port) && Integer.valueOf(port)<= 65535){
								progressDialog.show();
								progressDialog
										.setContentView(new ProgressBar(mContext));
								pollCount = 0;
								dataReceived = false;

								handler.sendEmptyMessage(9999);
								TcpSendData.sendAddCameraCmd(type, name, ip, port, username, password);
								TcpSendData.sendQueryCameraCmd();
							}else{
								Toast.makeText(mContext, R.string.networkcamera_invalid_address, Toast.LENGTH_SHORT).show();
							}
							// The dialog closes whether the command was sent or the address was
							// rejected.
							dialog.dimiss();
										
						} else {
							// keep the dialog open so the user can complete the input
							Toast.makeText(mContext,
									R.string.networkcamera_empty_input,
									Toast.LENGTH_SHORT).show();
						}
					}
				}).setOnNegativeButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dimiss();
					}
				}).show();

	}

	/**
	 * Maps the checked radio button to the type byte that setCameraInfo assigns to each camera
	 * group: 1, 2 or 3; if none of the three ids matches, it returns 0.
	 */
	private byte getCameraType(int id) {
		byte result = 0;
		
		switch (id) {
		case R.id.rb_camera_type_ip:
			result = 1;
			break;
		case R.id.rb_camera_type_dvr:
			result = 2;
			break;
		case R.id.rb_camera_type_nvr:
			result = 3;
			break;
		
		}
		return result;
	}

	/**
	 * Carries the text typed in the edit dialog to sendData.
	 */
	private static String data = null;

	/**
	 * Opens a one-field dialog prefilled with the button's text, and on confirm stores the text in
	 * data and sends an edit for the button's id.
	 */
	private void showDialog(final TextView tv) {
		final EditText editText = new EditText(mContext);
		final int id = tv.getId();
		System.out.println("id=" + id);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		String title = "";

		// For a button id up to rowCount, the title is the button's own text; otherwise the view
		// at id minus rowCount supplies the name, and ipSetting is appended.
		if (id <= rowCount) {
			title = tv.getText().toString();
		} else {

			TextView iptv = (TextView) mView.findViewById(id - rowCount);
			title = iptv.getText().toString() + ipSetting;
		}
		editText.setText(tv.getText());
		final EhomeDialog dialog = new EhomeDialog(mContext, editText);
		dialog.setTitle(title)
				.setOnPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (tv.getText() != null) {
							data = editText.getText().toString();
							sendData(id);
						}
						dialog.dimiss();
					}
				}).setOnNegativeButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dimiss();
					}
				}).show();

	}

	/**
	 * Splits the id into a camera index and an action: with rowCount 3, id 1 edits camera 1 with
	 * action 1, while id 4 also edits camera 1 but with action 2.
	 */
	private void sendData(int id) {

		CameraInfo c;
		int action;
		System.out.println("id=" + id);
		if (id < rowCount) {
			c = cameraList.get(id);
			action = 1;
		} else {
			c = cameraList.get(id - rowCount);
			action = 2;
		}
		System.out.println("data=" + data);
		// The edit is sent before the spinner and poll start; the query that follows refreshes the
		// table once the unit answers.
		TcpSendData.sendEditCameraCmd((byte)c.cameraType, (byte)c.cameraId, (byte)action, data);

		progressDialog.show();
		progressDialog.setContentView(new ProgressBar(mContext));
		pollCount = 0;
		dataReceived = false;

		handler.sendEmptyMessage(9999);
		TcpSendData.sendQueryCameraCmd();
	}

	/**
	 * Rebuilds cameraList by scanning the IP, DVR and NVR slot arrays in that order, skipping
	 * slots whose id is 0; for example, IP slots 0 and 3 plus DVR slot 1 give three buttons with
	 * ids 0, 1 and 2.
	 */
	private void setCameraInfo() {

		// A new list is created rather than cleared, so no camera from the previous query remains.
		if (cameraList.size() != 0) {
			cameraList = new ArrayList<CameraInfo>();
		}
		System.out.println("cameraList.size()=" + cameraList.size());
		for (int i = 0; i < 16; i++) {
			CameraInfo c = new CameraInfo();
			c.cameraId = TcpProcessAcceptedData.IpCameraId[i];
			if (c.cameraId != 0) {
				c.cameraName = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.IpCameraName[i],
						TcpProcessAcceptedData.IpCameraNameLength[i]);
				c.cameraIp = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.IpCameraIp[i],
						TcpProcessAcceptedData.IpCameraIpLength[i]);
				c.cameraType = 1;

				System.out.println("c.cameraIp=" + c.cameraIp);
				cameraList.add(c);
			}
		}
		
		for (int i = 0; i < 16; i++) {
			CameraInfo c = new CameraInfo();
			c.cameraId = TcpProcessAcceptedData.DvrCameraId[i];
		
			if (c.cameraId != 0) {
				c.cameraName = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.DvrCameraName[i],
						TcpProcessAcceptedData.DvrCameraNameLength[i]);
				c.cameraIp = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.DvrCameraIp[i],
						TcpProcessAcceptedData.DvrCameraIpLength[i]);
				c.cameraType = 2;
				System.out.println("c.cameraIp=" + c.cameraIp);
				cameraList.add(c);
			}
		}
		
		
		for (int i = 0; i < 16; i++) {
			CameraInfo c = new CameraInfo();
			c.cameraId = TcpProcessAcceptedData.NvrCameraId[i];
			if (c.cameraId != 0) {
				c.cameraName = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.NvrCameraName[i],
						TcpProcessAcceptedData.NvrCameraNameLength[i]);
				c.cameraIp = DataConversion.UTF8ByteToString(
						TcpProcessAcceptedData.NvrCameraIp[i],
						TcpProcessAcceptedData.NvrCameraIpLength[i]);
				c.cameraType = 3;
				System.out.println("c.cameraIp=" + c.cameraIp);
				cameraList.add(c);
			}
		}
		
		// The table is redrawn only after all three groups are read, so button order matches list
		// order.
		add2TableLayout();

	}

	/**
	 * 20497 means data arrived and sets dataReceived, which stops the pending poll. 9999 reschedules
	 * itself every 500 ms; after 20 ticks (about 10 s) it reports failure and closes the activity.
	 */
	private class CameraHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 20497:
				progressDialog.dismiss();
				// Dismissing the spinner and rebuilding the table happen before dataReceived is
				// set; any pending poll tick then sees true and stops the loop.
				setCameraInfo();
				dataReceived = true;
				break;

			case 9999:
				// poll every 500 ms; give up after 20 tries
				if (!dataReceived) {
					if (pollCount != 20) {
						handler.sendEmptyMessageDelayed(9999, 500);
						pollCount++;
					} else {
						Log.e(TAG, "get data fail");
						Toast.makeText(mContext, R.string.get_data,
								Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
						((EhomeUIActivity)mContext).finish();
					}
				}
				break;
			}
			super.handleMessage(msg);

		}

	}

	/**
	 * A false "result" sets pollCount to 20, so the next poll tick takes the failure path at once.
	 */
	private class CameraReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without the extra counts as a failure, because the default is false.
			boolean result = intent.getBooleanExtra("result", false);

			String action = intent.getAction();
			Log.i(TAG, "get action is " + intent.getAction());
			if ("20497".equals(action)) {
				if(result){
					Log.i(TAG, "intent extra res is true");
					handler.sendEmptyMessage(20497);
				}else{
					Log.d(TAG, "intent extra res is false");
					pollCount = 20;
					handler.sendEmptyMessage(9999);
				}
			} else if ("SIP has Register".equals(action)) {

			}

		}

	}

	@Override
	public void registerReceiver() {
		broadcastReceiver = new CameraReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("20497");
		filter.addAction("20499");
		filter.addAction("20498");
		filter.addAction("SIP has Register");
		mContext.registerReceiver(broadcastReceiver, filter);
		super.registerReceiver();
	}

	@Override
	public void unregisterReceiver() {
		// Closes any spinner left open by a pending request when the screen stops listening.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Android throws IllegalArgumentException if this receiver was never registered, so this
		// needs a prior registerReceiver call.
		mContext.unregisterReceiver(broadcastReceiver);
		super.unregisterReceiver();

	}

	/**
	 * Holds one camera from the unit; cameraType is 1, 2 or 3 according to the slot array it came
	 * from, and cameraId is never 0 for an entry in cameraList.
	 */
	class CameraInfo {
		int cameraId;
		int cameraType;
		String cameraName;
		String cameraIp;
	}
}
