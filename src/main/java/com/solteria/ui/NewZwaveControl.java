/*
 * Shows home-automation scenes as swipeable pages of device grids, and lets the user switch
 * devices and security modes over the TCP link. init shows a spinner with a ten-second timeout,
 * registers one broadcast receiver and asks for the scene list. The receiver then builds a
 * GridView for each scene and fetches each scene's devices one at a time, adding each page as its
 * devices arrive and finally snapping to the current scene. Taps on switchable devices change the
 * shown value at once and post a delayed revert on handlerLight, handlerControlLight or handlerDo,
 * which a device status broadcast cancels. Security modes and profiles live on the first page's
 * mode panel and are driven by further broadcasts.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.EhomeDialog;
import com.solteria.adapter.ZwaveScrollLayout;
import com.solteria.dialog.AirConditonDialog;
import com.solteria.dialog.CurtainControllerDialog;
import com.solteria.dialog.SoundControllerDialog;
import com.solteria.dialog.TVControllerDialog;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.network.ZwaveDataProcess;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.Device;
import com.solteria.utils.ZwaveAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NewZwaveControl extends Activity {

	/**
	 * Index of the scene whose device list is awaited next. Each scene list reply resets it to 0,
	 * and each devices reply advances it until it reaches sceneNum.
	 */
	private int countScene = 0;

	/**
	 * Scene count from the last non-empty scene list reply. It sizes every per-scene array below
	 * and bounds the status-notification loop.
	 */
	private int sceneNum = 0;

	/**
	 * Device list per scene index. The same list objects are stored in mSceneDeviceMap under the
	 * scene id, so filling one fills the other.
	 */
	List<Device>[] mSceneLists;

	/**
	 * Arrays indexed by scene position, allocated together when the scene list reply arrives.
	 */
	private GridView mySceneView[];
	private ArrayAdapter<Device> adapter[];

	private ZwaveScrollLayout myScrollLayout;
	/**
	 * Page to snap to once every scene is loaded: the position of ZwaveDataProcess.currentSceneId,
	 * or 0 if no scene matches.
	 */
	private int mScrollScreenIndex = 0;
	/**
	 * True only while a devices request sent from here is outstanding. The devices-reply branch
	 * drops broadcasts when it is false, so an unrequested reply can't advance countScene.
	 */
	private boolean mHadQueryScenceInfo = false;

	private String mySceneName[];
	private byte mySceneId[];
	private String myScenePath[];

	/**
	 * Keys are boxed bytes, so every lookup wraps the raw id with Byte.valueOf. A scene's adapter
	 * entry exists only after that scene's devices arrive, while its list entry exists from the
	 * scene list reply on.
	 */
	private HashMap<Byte, List<Device>> mSceneDeviceMap;
	private HashMap<Byte, ArrayAdapter<Device>> mSceneAdpaterMap;

	private LinearLayout[] mScenLayouts;

	/**
	 * Label showing the active security mode text; setCurrentMode and setCurrentModeOnly write it.
	 */
	private Button currentModel;

	/**
	 * Six buttons of the mode panel, null until initModeView runs for the first scene. Receiver
	 * branches check profilebtns[0], or each slot, before touching them.
	 */
	private Button[] profilebtns = new Button[6];

	/**
	 * what codes for updateHandler. OUT_OF_TIME is always posted delayed and removed once the
	 * awaited reply arrives, so it only takes effect on a timeout.
	 */
	public static final int UPDATE_DEVICE = 0;
	public static final int OUT_OF_TIME = 2;
	public static final int DISSMISS_DIALOG = 1;

	private ProgressDialog mProgressDialog;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;

	/**
	 * Runs on the main thread. UPDATE_DEVICE refreshes the adapter whose scene id is in arg1, cast
	 * to byte. DISSMISS_DIALOG and OUT_OF_TIME both dismiss and clear mProgressDialog.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DEVICE: // update scene devices
				ArrayAdapter<Device> adapter = mSceneAdpaterMap
						.get(Byte.valueOf((byte) msg.arg1));
				adapter.notifyDataSetChanged();
				break;
			case DISSMISS_DIALOG:
				// Clearing the field after dismissing lets a later message, such as a timeout
				// arriving after a dismissal, find null and do nothing.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case OUT_OF_TIME:

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// The same failure toast serves both the scene load timeout and the password-check
				// timeout.
				Toast.makeText(
						NewZwaveControl.this.getApplicationContext(),
						NewZwaveControl.this
								.getString(R.string.alarmhistory_hint_fail),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * State of the most recently tapped light: its id, its value before the tap, and its scene and
	 * grid position. handlerLight and handlerControlLight read these fields when a revert fires.
	 */
	private String lightId, lightValue;
	private byte lightSceneId;
	private int lightPosition;
	private Message msgLight;
	/**
	 * Revert timer for on/off lights. A tap posts what 0 with an 8000 ms delay, and a device
	 * status broadcast removes it. If it fires, the optimistic value is undone: isLightOn true
	 * means the tap wrote "on", so "off" is restored, and the other way round. what 1 only logs.
	 */
	private Handler handlerLight = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (isLightOn) {
					// onDestroy nulls the map outside demo mode, so a revert firing after that
					// does nothing.
					if (mSceneDeviceMap != null
							&& mSceneDeviceMap.size() != 0) {
						mSceneDeviceMap.get(Byte.valueOf(lightSceneId))
								.get(lightPosition).setDeviceValue("off");
						mSceneAdpaterMap.get(Byte.valueOf(lightSceneId))
								.notifyDataSetChanged();
					}
				}
				if (!isLightOn) {
					if (mSceneDeviceMap != null
							&& mSceneDeviceMap.size() != 0) {
						mSceneDeviceMap.get(Byte.valueOf(lightSceneId))
								.get(lightPosition).setDeviceValue("on");
						mSceneAdpaterMap.get(Byte.valueOf(lightSceneId))
								.notifyDataSetChanged();
					}

				}
				System.out
						.println("*******rkane*********NewZwaveControl:---light--->set fail");
				break;

			case 1:
				System.out
						.println("*******rkane*********NewZwaveControl:----light-->set successfully");
				break;
			}
		}

	};

	/**
	 * Revert timer for dimmable lights, posted by the dimmer dialog's positive button.
	 * isControlLightOn true means the tap moved the light from off to a positive level, so "0" is
	 * restored. False means the tap switched it off, so the old level kept in lightValue is
	 * restored.
	 */
	private Handler handlerControlLight = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (isControlLightOn) {
					if (mSceneDeviceMap != null
							&& mSceneDeviceMap.size() != 0) {
						mSceneDeviceMap.get(Byte.valueOf(lightSceneId))
								.get(lightPosition).setDeviceValue("0");
						mSceneAdpaterMap.get(Byte.valueOf(lightSceneId))
								.notifyDataSetChanged();
					}
				}
				if (!isControlLightOn) {
					if (mSceneDeviceMap != null
							&& mSceneDeviceMap.size() != 0) {
						mSceneDeviceMap.get(Byte.valueOf(lightSceneId))
								.get(lightPosition).setDeviceValue(lightValue);
						mSceneAdpaterMap.get(Byte.valueOf(lightSceneId))
								.notifyDataSetChanged();
					}

				}
				System.out
						.println("*******rkane*********NewZwaveControl:---lightControl--->set fail");
				break;

			case 1:
				System.out
						.println("*******rkane*********NewZwaveControl:----lightControl-->set successfully");
				break;
			}
		}

	};

	/**
	 * doSceneId and doPosition locate the last tapped digital output for handlerDo, and isDoOn
	 * records which value that tap wrote.
	 */
	private String notifyControllightValue = "";
	private byte doSceneId;
	private boolean isDoOn, isLightOn, isControlLightOn, isNotify;
	private int doPosition, seekBarLightValue;
	private Message msgControlLight, msgDo;
	/**
	 * Same revert scheme as handlerLight, for digital outputs (type 9). If 8000 ms pass without a
	 * status broadcast, a tap's "on" becomes "off" again and vice versa.
	 */
	private Handler handlerDo = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isDoOn) {
					if (mSceneDeviceMap != null
							&& mSceneDeviceMap.size() != 0) {
						mSceneDeviceMap.get(Byte.valueOf(doSceneId))
								.get(doPosition).setDeviceValue("off");
						mSceneAdpaterMap.get(Byte.valueOf(doSceneId))
								.notifyDataSetChanged();
					}
				}
				if (!isDoOn) {
					if (mSceneDeviceMap != null
							&& mSceneDeviceMap.size() != 0) {
						mSceneDeviceMap.get(Byte.valueOf(doSceneId))
								.get(doPosition).setDeviceValue("on");
						mSceneAdpaterMap.get(Byte.valueOf(doSceneId))
								.notifyDataSetChanged();
					}
				}

			}
		}

	};

	/**
	 * Weights 1 and 5 split the first scene's LinearLayout between its grid and the mode panel.
	 * The other scenes hold only a grid.
	 */
	private LinearLayout.LayoutParams gridviewParams;
	LinearLayout.LayoutParams modeViewParams;

	public static final int COLUMNS = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_zwave_control);
		// inflater must be set before init, because the scene-list branch of the receiver inflates
		// mode_layout with it.
		inflater = LayoutInflater.from(NewZwaveControl.this);
		gridviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		modeViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 5);

		init();
	}

	/**
	 * Must run after setContentView, since it looks up views from that layout.
	 */
	public void init() {

		// The maps are created here rather than at declaration, so every init starts with empty
		// maps.
		mSceneDeviceMap = new HashMap();
		mSceneAdpaterMap = new HashMap();
		myScrollLayout = (ZwaveScrollLayout) findViewById(R.id.scrolllayout);
		LinearLayout bglayout = (LinearLayout) findViewById(R.id.zwave_bglayout);
		bglayout.setBackgroundResource(R.drawable.home3);// 运行时设置背景

		currentModel = (Button) findViewById(R.id.home_outsecurity);

		/* Getting current scene info (devices) */
		mProgressDialog = ProgressDialog.show(NewZwaveControl.this,
				getString(R.string.load_scenes),
				getString(R.string.note_message), true, false);
		// Ten-second guard for the whole load. Only the arrival of the last scene's devices
		// removes it; otherwise it dismisses the spinner and shows the failure toast.
		Message msg = updateHandler.obtainMessage();
		msg.what = OUT_OF_TIME;
		updateHandler.sendMessageDelayed(msg, 10000);

		// The receiver is registered before the query is sent, so the reply can't arrive unheard.
		querySceneInfo();
		// 查询所有的场景信息
		TcpSendData.sendGetSceneInfoEvt();
		Log.i("sns", "send query scene broadcast");
	}

	/**
	 * Registers the single receiver that drives the screen; each action string selects one branch
	 * below. The receiver runs on the main thread, so it shares state with the handlers and click
	 * listeners without locking.
	 */
	private void querySceneInfo() {
		Log.i("sns", "begin query scene info");
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("20481zwave");
		mIntentFilter.addAction("20483zwave");
		mIntentFilter.addAction("-12287zwave");
		mIntentFilter.addAction("20482zwave");
		mIntentFilter.addAction("-12286zwave");
		mIntentFilter.addAction("-28670");
		mIntentFilter.addAction("20506");

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equalsIgnoreCase("-12287zwave")) {
					// device status notification
					if (handlerLight.hasMessages(0)) {
						handlerLight.removeMessages(0);
					}
					if (handlerControlLight.hasMessages(0)) {
						handlerControlLight.removeMessages(0);
					}
					if (handlerDo.hasMessages(0)) {
						handlerDo.removeMessages(0);
					}
					msgLight = handlerLight.obtainMessage(1);
					msgControlLight = handlerControlLight.obtainMessage(1);
					msgDo = handlerDo.obtainMessage(1);

					// Walks every scene because one device id can appear in several scenes, and
					// each match gets the reported value. Both ids are decoded with a 1024-byte
					// limit before comparing.
					for (int i = 0; i < sceneNum; i++) {
						final List<Device> deviceList = new ArrayList<Device>();
						List<Device> devices = mSceneDeviceMap
								.get(Byte.valueOf(ZwaveDataProcess.sceneId[i]));

						for (Device d : devices) {
							if (d.getDeviceId() != null
									&& d.getDeviceId().length != 0) {
								String id = DataConversion
										.UTF8ByteToString(d.getDeviceId(),
												1024);
								String changeId = DataConversion
										.UTF8ByteToString(
												ZwaveDataProcess.notifiedDeviceId,
												1024);
								if (id.equals(changeId)) {
									// The value is decoded with its own length from
									// notifiedDeviceValueLength, unlike the ids.
									String value = DataConversion
											.UTF8ByteToString(
													ZwaveDataProcess.notifiedDeviceValue,
													ZwaveDataProcess.notifiedDeviceValueLength);
									d.setDeviceValue(value);
									System.out
											.println("*******rkane*********NewZwaveControl:------> setDeviceValue value="
													+ value);
								}
							} else {
								System.out
										.println("*******rkane*********NewZwaveControl:------>get getDeviceId null");
							}

						}

						// a scene whose devices are still loading has no adapter yet
						if (mSceneAdpaterMap != null
								&& mSceneAdpaterMap.containsKey(Byte.valueOf(ZwaveDataProcess.sceneId[i]))) {
							ArrayAdapter<Device> adapter = mSceneAdpaterMap
									.get(Byte.valueOf(ZwaveDataProcess.sceneId[i]));
							adapter.notifyDataSetChanged();
						}
					}
					System.out
							.println("*******rkane*********NewZwaveControl:------>get NOTIFY_DEVICE_STATUS successfully");

				} else if (action.equalsIgnoreCase("-28670")) {
					Log.i("NewZwaveControl",
							"update model in NewZwaveControl, profileNum="
									+ ZwaveDataProcess.profileNum);
					// before scene info builds the mode panel only the label is set; the panel
					// shows the mode when it is built
					if (ZwaveDataProcess.profileNum == 0 && profilebtns[0] != null) {
						setCurrentMode();
					} else {
						setCurrentModeOnly();
					}
				} else if (action.equalsIgnoreCase("-12286zwave")) {
					setCurrentProfile();

				} else if (action.equalsIgnoreCase("20482zwave")) {
					initProfilePanel();
				}

				else if (action.equalsIgnoreCase("20481zwave")) {
					// scene info answer
					System.out
							.println("get ACK_GET_SCENE_INFO, scene num="
									+ ZwaveDataProcess.sceneNum
									+ "===========================>>>>add by jdoe");
					// Restarts the page counter, so a repeated scene list reply fills from scene 0
					// again.
					countScene = 0;
					if (ZwaveDataProcess.sceneNum > 0) {

						sceneNum = ZwaveDataProcess.sceneNum;
						mySceneView = new GridView[sceneNum];
						mScenLayouts = new LinearLayout[sceneNum];
						mySceneName = new String[sceneNum];
						myScenePath = new String[sceneNum];
						mySceneId = new byte[sceneNum];
						// The array's runtime type is ZwaveAdapter[], so by Java's array store
						// rule every element stored later must be a ZwaveAdapter.
						adapter = new ZwaveAdapter[sceneNum];
						mSceneLists = new ArrayList[sceneNum];

						for (int i = 0; i < sceneNum; i++) {
							mySceneName[i] = DataConversion
									.UTF8ByteToString(
											ZwaveDataProcess.sceneName[i],
											ZwaveDataProcess.sceneNameLength[i]);
							myScenePath[i] = DataConversion.UTF8ByteToString(
									ZwaveDataProcess.scenePath[i],
									ZwaveDataProcess.scenePathLength[i]);
							mySceneId[i] = ZwaveDataProcess.sceneId[i];

						}

						Log.i("sns", "get scene bg finished");
						System.out
								.println("get scene bg finished ===========================>>>>add by jdoe");

						// Finds the page of the controller's current scene. With ids {3, 7, 9} and
						// currentSceneId 7 this gives index 1. If nothing matches, the previous
						// value, initially 0, stays.
						for (int i = 0; i < sceneNum; i++) {
							if (mySceneId[i] == ZwaveDataProcess.currentSceneId) {
								mScrollScreenIndex = i;
								System.out
										.println("++++++++++++++++++++++++++++++++"
												+ mScrollScreenIndex);
								break;
							}
						}

						// init all grid view
						for (int i = 0; i < sceneNum; i++) {

							mySceneView[i] = new GridView(
									NewZwaveControl.this);
							mScenLayouts[i] = new LinearLayout(NewZwaveControl.this);
							// mode_layout is inflated for every scene but only added to the first
							// one.
							View view = inflater.inflate(R.layout.mode_layout,
									null);
							// init view + background + listener
							initGridView(mySceneView[i], mySceneId[i], i);

							mScenLayouts[i].addView(mySceneView[i]);
							System.out
									.println("init grid View ===========================>>>>add by jdoe");

							// Only the first page carries the mode panel. The profile query is
							// sent once that panel exists, so the profile branches find
							// profilebtns filled.
							if (i == 0) {

								initModeView(view);
								mScenLayouts[i].addView(view);

								TcpSendData.sendGetProfileInfoEvt();
							}

							// An empty list is registered under the scene id now, so status
							// notifications and clicks find a list even before the scene's devices
							// arrive.
							mSceneLists[i] = new ArrayList();
							mSceneDeviceMap.put(Byte.valueOf(mySceneId[i]),
									mSceneLists[i]);
							System.out
									.println("init hash map ===========================>>>>add by jdoe");

						}

						// Devices are requested one scene at a time; only the devices-reply branch
						// sends the next request.
						TcpSendData
								.sendGetDevicesBySceneEvt(mySceneId[countScene]);// 查询第一个场景中的设备
						mHadQueryScenceInfo = true;
						System.out
								.println("query scene devices id "
										+ mySceneId[countScene]
										+ "===========================>>>>add by jdoe");

					} else {

						hint("No Scene exists");
					}

				} else if (action.equalsIgnoreCase("20483zwave")) {
					// devices of one scene

					if (mHadQueryScenceInfo) {

						// Cleared first, so a duplicate reply is ignored until the next request
						// sets the flag again.
						mHadQueryScenceInfo = false;

						System.out
								.println("get ACK_GET_SCENE_DEVICES SceneId is = "
										+ ZwaveDataProcess.devicesSceneId
										+ "===========================>>>>add by jdoe");

						final int currentSceneDeviceQuantity = ZwaveDataProcess.devicesNumByScene;
						String[] currentSceneDeviceName = new String[currentSceneDeviceQuantity];
						String[] currentSceneDeviceId = new String[currentSceneDeviceQuantity];
						int[] currentSceneDeviceType = new int[currentSceneDeviceQuantity];
						String[] currentSceneDeviceValue = new String[currentSceneDeviceQuantity];
						byte currentDeviceSceneId = ZwaveDataProcess.devicesSceneId;

						// Each name and value is decoded with its matching length array from
						// ZwaveDataProcess.
						for (int i = 0; i < currentSceneDeviceQuantity; i++) {

							currentSceneDeviceName[i] = DataConversion
									.UTF8ByteToString(
											ZwaveDataProcess.devicesNameByScene[i],
											ZwaveDataProcess.devicesNameLengthByScene[i]);
							currentSceneDeviceId[i] = DataConversion
									.UTF8ByteToString(
											ZwaveDataProcess.devicesIdByScene[i],
											ZwaveDataProcess.devicesIdLengthByScene[i]);
							currentSceneDeviceType[i] = ZwaveDataProcess.devicesTypeByScene[i];
							currentSceneDeviceValue[i] = DataConversion
									.UTF8ByteToString(
											ZwaveDataProcess.devicesValueByScene[i],
											ZwaveDataProcess.devicesValueLengthByScene[i]);
						}

						List<Device> tempList = new ArrayList<Device>();// 临时存放扫描回来的设备

						// 先放进临时数组
						System.out
								.println("Current scene device number = "
										+ currentSceneDeviceQuantity
										+ "===========================>>>>add by jdoe");
						System.out
								.println("Add mode finished ===========================>>>>add by jdoe");

						for (int i = 0; i < currentSceneDeviceQuantity; i++) {
							// Device receives the raw id bytes from ZwaveDataProcess, not the
							// decoded string. Ids are decoded again on every comparison and tap.
							Device device = new Device(currentDeviceSceneId,
									ZwaveDataProcess.devicesTypeByScene[i],
									ZwaveDataProcess.devicesIdByScene[i],
									currentSceneDeviceName[i],
									currentSceneDeviceValue[i]);
							System.out
									.println("receive device type by scene "
											+ ZwaveDataProcess.devicesTypeByScene[i]);
							tempList.add(device);
						}

						System.out.println(" fill thet temp device list  finished list size is = "
								+ tempList.size()
								+ "===========================>>>>add by jdoe");
						// 对临时数组中的设备进行排序
						Collections.sort(tempList, new Comparator<Device>() {

							@Override
							public int compare(Device device1, Device device2) {
								return device1.getDeviceType()
										- device2.getDeviceType();
							}

						});

						System.out.println("Current devices sort finished list size is "
								+ tempList.size()
								+ "===========================>>>>add by jdoe");
						Log.i("sns", "Current devices sort finished");

						// fill the current scene's list and show it
						if (countScene < sceneNum) {

							System.out
									.println("Align Device list ...===========================>>>>add by jdoe");

							for (Device device : tempList) {
								mSceneLists[countScene].add(device);
								System.out
										.println("DeviceName ++++++++++++++ :"
												+ device.getDeviceName());

							}

							// The adapter is created after the list is filled, then registered
							// under the scene id for UPDATE_DEVICE, status refreshes and click
							// handlers.
							adapter[countScene] = new ZwaveAdapter(
									NewZwaveControl.this, mSceneLists[countScene]);
							mSceneAdpaterMap.put(Byte.valueOf(currentDeviceSceneId), adapter[countScene]);

							System.out
									.println("CreateZwave Adapter "
											+ countScene
											+ " ===========================>>>>add by jdoe");

							mySceneView[countScene]
									.setAdapter(adapter[countScene]);

							// Pages are added in load order, so page index equals scene index,
							// which mScrollScreenIndex relies on.
							myScrollLayout.addView(mScenLayouts[countScene]);

							System.out
									.println("add linear " + countScene
											+ " to myScrollLayout ===========================>>>>add by jdoe");

							countScene++;

							// With three scenes: reply 1 sets countScene to 1 and requests scene
							// 1, reply 2 requests scene 2, and reply 3 sets countScene to 3 and
							// ends loading.
							if (countScene < sceneNum) {

								TcpSendData
										.sendGetDevicesBySceneEvt(mySceneId[countScene]);
								System.out
										.println("query scene devices scene id "
												+ mySceneId[countScene]
												+ "==========================>>>>add by jdoe");
								mHadQueryScenceInfo = true;
							} else {

								mHadQueryScenceInfo = false;
								// The timeout is removed before the dismissal, so its failure
								// toast can't follow a successful load.
								updateHandler.removeMessages(OUT_OF_TIME);
								updateHandler.sendEmptyMessage(DISSMISS_DIALOG);
								// Snapping waits until every page exists, so the target index is
								// in range.
								myScrollLayout.snapToScreen(mScrollScreenIndex);
							}
						}
					}

				} else if (action.equalsIgnoreCase("20506")) {
					// security password check result

					boolean checkResult = intent.getBooleanExtra("result",
							false);
					// On success, release mode 0 is sent and the pending check timeout and spinner
					// are cleared. On failure only a toast appears, and any shown spinner stays
					// until its timeout fires.
					if (checkResult) {
						Log.i("tst", "check pin: set release mode");
						updateHandler.removeMessages(OUT_OF_TIME);
						updateHandler.sendEmptyMessage(DISSMISS_DIALOG);
						TcpSendData.sendSetSecurityModeCmd((byte) 0);
					} else {
						hint(getString(R.string.security_fail));
					}
				}
			}

		};

		// The receiver stays registered until onDestroy, so broadcasts keep arriving while the
		// activity is stopped.
		registerReceiver(mReceiver, mIntentFilter);

	}

	/**
	 * inSampleSize 2 decodes at half width and half height, a quarter of the pixels: a 1280x800
	 * image becomes 640x400. Scene backgrounds use this to save memory.
	 */
	private Drawable getNewBg(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		return new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), id, options));
	}

	/**
	 * Same half-size decode from a file path. decodeFile returns null when it can't decode, so
	 * initGridView checks that the file exists first.
	 */
	private Drawable getNewBg(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap b = BitmapFactory.decodeFile(path, options);
		return new BitmapDrawable(b);
	}

	LayoutInflater inflater;

	/**
	 * Wires the mode panel inflated for the first scene. All six buttons start hidden;
	 * initProfilePanel later shows the ones the profile reply calls for.
	 */
	public void initModeView(View view) {
		view.setLayoutParams(modeViewParams);

		profilebtns[0] = (Button) view.findViewById(R.id.security_model01);
		// The first seven characters of each of these three labels are dropped.
		profilebtns[0].setText(getString(R.string.temp_model).substring(7)); // 临时模式
		profilebtns[1] = (Button) view.findViewById(R.id.security_model02);
		profilebtns[1].setText(getString(R.string.at_home_model).substring(7)); // 在家模式
		profilebtns[2] = (Button) view.findViewById(R.id.security_model03);
		profilebtns[2].setText(getString(R.string.outgoing_model).substring(7)); // 外出模式
		profilebtns[3] = (Button) view.findViewById(R.id.security_model04);
		profilebtns[3].setText(R.string.security_modelrel); // 解除模式
		// The release button asks for the security password and sends it for checking. The
		// receiver's "20506" branch sends mode 0 when the result is true.
		profilebtns[3].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				final EditText mEditText = new EditText(NewZwaveControl.this);
				mEditText.setHint(NewZwaveControl.this
						.getString(R.string.security_password_hint));
				mEditText.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				final EhomeDialog dialog = new EhomeDialog(NewZwaveControl.this,
						mEditText);
				dialog.setIcon(R.drawable.icon)
						.setTitle(R.string.security_rel_pincheck)
						.setOnPositiveClickListener(new OnClickListener() {

							public void onClick(View v) {
								try {
									String pw = mEditText.getText().toString();

									dialog.dimiss();
									TcpSendData.sendCheckSecurityPasswordCmd(pw);

								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
								// The dialog is also dismissed after the try, so it closes even
								// when an IllegalStateException stops the send.
								dialog.dimiss();
							}
						})
						.setOnNegativeButtonClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dimiss();
							}
						}).show();
			}
		});

		profilebtns[4] = (Button) view.findViewById(R.id.security_model05);
		profilebtns[5] = (Button) view.findViewById(R.id.security_model06);

		// gone profile buttons
		profilebtns[0].setVisibility(View.GONE);
		profilebtns[1].setVisibility(View.GONE);
		profilebtns[2].setVisibility(View.GONE);
		profilebtns[3].setVisibility(View.GONE);
		profilebtns[4].setVisibility(View.GONE);
		profilebtns[5].setVisibility(View.GONE);

		// 添加临时、在家、外出模式的事件
		for (byte i = 0; i < 3; i++) {
			final byte modeId = (byte) (i + 1);
			profilebtns[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (isDetectPointNormal()) {
						TcpSendData.sendSetSecurityModeCmd(modeId);
					} else {
						playDetectPointExcepion();
					}
				}
			});
		}

	}

	/**
	 * Configures one scene page: five columns, a background, and a click handler that dispatches
	 * on the tapped device's type. sceneId is captured, so every lookup goes to this scene's list
	 * in mSceneDeviceMap by grid position.
	 */
	public void initGridView(final GridView mGridView, final byte sceneId,
			int sceneIndex) {

		// The byte prints as a signed decimal: scene 7 gives /sdcard/background/7.jpg, and a
		// negative id gives a name starting with a minus sign.
		String bgPath = "/sdcard/background/" + sceneId + ".jpg";

		mGridView.setNumColumns(COLUMNS);
		mGridView.setSelected(true);
		mGridView.setSelector(R.drawable.transparent);

		mGridView.setVerticalSpacing(30);
		mGridView.setHorizontalSpacing(40);
		mGridView.setLayoutParams(gridviewParams);

		File file = new File(bgPath);
		Log.i("sns", "init grid view");
		// A file on storage takes priority over the built-in images. Without one, the page index
		// picks an image, and index 5 and above reuse bed_room.
		if (file.exists()) {
			mGridView.setBackgroundDrawable(getNewBg(bgPath));
		} else {

			// the first scene keeps the layout background
			if (sceneIndex == 0) {

			} else if (sceneIndex == 1) {
				mGridView.setBackgroundDrawable(getNewBg(R.drawable.kitchen));
			} else if (sceneIndex == 2) {
				mGridView.setBackgroundDrawable(getNewBg(R.drawable.dining_room));
			} else if (sceneIndex == 3) {
				mGridView.setBackgroundDrawable(getNewBg(R.drawable.living_room));
			} else if (sceneIndex == 4) {
				mGridView.setBackgroundDrawable(getNewBg(R.drawable.bed_room));
			} else {

				mGridView.setBackgroundDrawable(getNewBg(R.drawable.bed_room));
			}
		}

		mGridView.setVerticalScrollBarEnabled(false);

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the scene list directly, which matches the grid because the
				// adapter wraps the same list object.
				byte type = mSceneDeviceMap.get(Byte.valueOf(sceneId))
						.get(position).getDeviceType();
				// type 101 marks an invisible device
				if (type != Constant.NULL_SET_TYPE) {
					switch (type) {

					case 0: // on/off light

						lightId = DataConversion.UTF8ByteToString(
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position).getDeviceId(),
								1024);
						lightValue = mSceneDeviceMap.get(Byte.valueOf(sceneId))
								.get(position).getDeviceValue();
						lightSceneId = sceneId;
						lightPosition = position;

						// lightValue is read before either branch. So after the first branch
						// writes "on", the second still sees "off", and only one command is sent
						// per tap. handlerLight reverts the shown value after 8000 ms unless a
						// status broadcast arrives.
						if (lightValue.equals("off")) {
							TcpSendData.sendSetCmdEvt(lightId, "on");
							System.out
									.println("*******rkane*********NewZwaveControl:------>sendSetCmdEvt=on");
							mSceneDeviceMap.get(Byte.valueOf(sceneId))
									.get(position).setDeviceValue("on");
							mSceneAdpaterMap.get(Byte.valueOf(lightSceneId))
									.notifyDataSetChanged();
							isLightOn = true;
						}
						if (lightValue.equals("on")) {
							TcpSendData.sendSetCmdEvt(lightId, "off");
							System.out
									.println("*******rkane*********NewZwaveControl:------>sendSetCmdEvt=off");
							mSceneDeviceMap.get(Byte.valueOf(sceneId))
									.get(position).setDeviceValue("off");
							mSceneAdpaterMap.get(Byte.valueOf(lightSceneId))
									.notifyDataSetChanged();
							isLightOn = false;
						}

						msgLight = handlerLight.obtainMessage(0);

						handlerLight.sendMessageDelayed(msgLight, 8000);

						break;

					case 1: // dimmable light

						System.out
								.println("*******rkane*********NewZwaveControl:------>show_lightController");
						lightId = DataConversion.UTF8ByteToString(
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position).getDeviceId(),
								1024);
						lightValue = mSceneDeviceMap.get(Byte.valueOf(sceneId))
								.get(position).getDeviceValue();
						lightSceneId = sceneId;
						lightPosition = position;

						LayoutInflater inflater = LayoutInflater
								.from(NewZwaveControl.this);
						View viewLight = inflater.inflate(
								R.layout.zwave_light_control, null);

						imageLight = (ImageView) viewLight
								.findViewById(R.id.iv_light_control);
						seekBar = (SeekBar) viewLight
								.findViewById(R.id.sb_light_control);
						// Brightness runs 0 to 9. A stored value that isn't an integer starts the
						// bar at 0 through the catch.
						seekBar.setMax(9);
						try {

							System.out
									.println("*******rkane*********NewZwaveControl:------>shineget ControlLight value="
											+ lightValue);
							System.out
									.println("*******rkane*********NewZwaveControl:------>shineget ControlLight id="
											+ lightId);
							seekBar.setProgress(Integer.valueOf(lightValue));

						} catch (Exception e) {
							e.printStackTrace();
							seekBar.setProgress(0);

						}

						if (seekBar.getProgress() > 0) {
							imageLight
									.setImageResource(R.drawable.zwave_light_open);
						} else if (seekBar.getProgress() <= 0) {
							imageLight
									.setImageResource(R.drawable.zwave_light_close);
						}
						// The listener keeps the icon in step while the user drags.
						seekBar.setOnSeekBarChangeListener(new onSbChangeListener());

						new AlertDialog.Builder(NewZwaveControl.this)
								.setMessage(
										getString(R.string.new_zwave_control_name))
								.setView(viewLight)
								.setCancelable(false)
								.setPositiveButton(
										getString(R.string.new_zwave_control_positive),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												// The chosen level is always sent, but the shown
												// value changes only when the light crosses between
												// off and on. From 0 to 6 it shows "6" and sets
												// isControlLightOn; from 4 to 0 it shows "0" and
												// clears it; from 3 to 7 it keeps the old value.
												seekBarLightValue = seekBar
														.getProgress();
												TcpSendData
														.sendSetCmdEvt(
																lightId,
																String.valueOf(seekBarLightValue));
												System.out
														.println("*******rkane*********NewZwaveControl:----lightControl----sendSetCmdEvt"
																+ seekBarLightValue);

												// Integer.valueOf throws on a non-numeric
												// lightValue. The catch then skips the display
												// update, but the revert is still posted.
												try {
													if (Integer
															.valueOf(lightValue) > 0
															&& seekBarLightValue <= 0) {
														mSceneDeviceMap
																.get(Byte
																		.valueOf(sceneId))
																.get(lightPosition)
																.setDeviceValue(
																		"0");

														mSceneAdpaterMap
																.get(Byte.valueOf(lightSceneId))
																.notifyDataSetChanged();
														isControlLightOn = false;
													}

													if (Integer
															.valueOf(lightValue) <= 0
															&& seekBarLightValue > 0) {
														mSceneDeviceMap
																.get(Byte
																		.valueOf(sceneId))
																.get(lightPosition)
																.setDeviceValue(
																		String.valueOf(seekBarLightValue));

														mSceneAdpaterMap
																.get(Byte.valueOf(lightSceneId))
																.notifyDataSetChanged();
														isControlLightOn = true;

													}
												} catch (Exception e) {
													e.printStackTrace();
												}

												msgControlLight = handlerControlLight
														.obtainMessage(0);

												handlerControlLight
														.sendMessageDelayed(
																msgControlLight,
																8000);
											}
										})
								.setNegativeButton(
										getString(R.string.new_zwave_control_negative),
										new DialogInterface.OnClickListener() {
											// Cancel sends nothing and leaves the shown value as
											// it was.
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						break;

					case 3: // curtain

						new CurtainControllerDialog(NewZwaveControl.this,
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position)).show();

						break;
					case 5: // TV

						new TVControllerDialog(NewZwaveControl.this,
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position)).show();

						break;
					case 6: // sound

						new SoundControllerDialog(NewZwaveControl.this,
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position)).show();

						break;

					case 7: // air condition

						new AirConditonDialog(NewZwaveControl.this,
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position)).show();

						break;
					case 8: // camera, value is "ip,port,user,password"; missing fields are empty
						String value = mSceneDeviceMap
								.get(Byte.valueOf(sceneId)).get(position)
								.getDeviceValue();
						// Appending ",,," and splitting with limit -1 keeps trailing empty fields,
						// so info always has at least four entries. Example: "host,8080" yields
						// host, 8080, then empty username and password.
						String[] info = (value + ",,,").split(",", -1);
						String ip = info[0];
						String port = info[1];
						String username = info[2];
						String userpwd = info[3];

						Intent mintent = new Intent();

						mintent.setClass(NewZwaveControl.this,
								Monitor_webcam.class);
						Bundle bundle = new Bundle();
						bundle.putString("src", ip + ":" + port);
						bundle.putString("adminname", username);
						bundle.putString("adminpwd", userpwd);
						mintent.putExtras(bundle);
						NewZwaveControl.this.startActivity(mintent);

						break;
					case 9: // digital output (on/off)

						// Same optimistic toggle as the on/off light, tracked by doSceneId,
						// doPosition and isDoOn for handlerDo.
						String doId = DataConversion.UTF8ByteToString(
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position).getDeviceId(),
								1024);
						String doValue = mSceneDeviceMap
								.get(Byte.valueOf(sceneId)).get(position)
								.getDeviceValue();
						doSceneId = sceneId;
						doPosition = position;

						if (doValue.equals("off")) {
							TcpSendData.sendSetCmdEvt(doId, "on");
							mSceneDeviceMap.get(Byte.valueOf(sceneId))
									.get(position).setDeviceValue("on");
							mSceneAdpaterMap.get(Byte.valueOf(doSceneId))
									.notifyDataSetChanged();
							isDoOn = true;
						}
						if (doValue.equals("on")) {
							TcpSendData.sendSetCmdEvt(doId, "off");
							mSceneDeviceMap.get(Byte.valueOf(sceneId))
									.get(position).setDeviceValue("off");
							mSceneAdpaterMap.get(Byte.valueOf(doSceneId))
									.notifyDataSetChanged();
							isDoOn = false;
						}

						msgDo = handlerDo.obtainMessage(0);

						handlerDo.sendMessageDelayed(msgDo, 8000);

						break;
					case 11:

						new SoundControllerDialog(NewZwaveControl.this,
								mSceneDeviceMap.get(Byte.valueOf(sceneId))
										.get(position)).show();
						break;

					// The profile id is read from the device's scene-id field. Profile 0 asks for
					// the password first and skips the detect point check; other profiles apply
					// only when all detect points are normal.
					case Constant.MODE_TYPE: // security profile
						byte profileId = mSceneDeviceMap.get(Byte.valueOf(sceneId))
								.get(position).getSenceId();
						if (profileId == 0) {

							final EditText mEditText = new EditText(NewZwaveControl.this);
							mEditText.setHint(NewZwaveControl.this
									.getString(R.string.security_password_hint));
							mEditText.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							final EhomeDialog checkdialog = new EhomeDialog(
									NewZwaveControl.this, mEditText);
							checkdialog
									.setIcon(R.drawable.icon)
									.setTitle(R.string.security_rel_pincheck)
									.setOnPositiveClickListener(
											new OnClickListener() {

												public void onClick(View v) {
													try {
														String pw = mEditText
																.getText()
																.toString();
														checkdialog.dimiss();
														TcpSendData
																.sendCheckSecurityPasswordCmd(pw);

														// Five-second timeout for the password check. The
														// "20506" success branch removes it and dismisses
														// the spinner.
														Message msg = updateHandler
																.obtainMessage();
														msg.what = OUT_OF_TIME;
														updateHandler
																.sendMessageDelayed(
																		msg, 5000);

														mProgressDialog = new ProgressDialog(
																NewZwaveControl.this);
														mProgressDialog
																.setProgressStyle(ProgressDialog.STYLE_SPINNER);
														mProgressDialog
																.setTitle(getString(R.string.security_dialog_title));
														mProgressDialog
																.setMessage(getString(R.string.security_dialog_message));
														mProgressDialog
																.setCancelable(false);
														mProgressDialog.show();

													} catch (IllegalStateException e) {
														e.printStackTrace();
													}
												}
											})
									.setOnNegativeButtonClickListener(
											new OnClickListener() {
												public void onClick(View v) {
													checkdialog.dimiss();
												}
											}).show();
							break;
						}
						if (isDetectPointNormal()) {
							TcpSendData.sendApplyProfileEvt(profileId);
						} else {
							playDetectPointExcepion();
						}

						break;

					default:
						break;
					}
					System.out
							.println("=====================>>>>>>>>>>>>>>>>>> id "
									+ sceneId
									+ " Value "
									+ mSceneDeviceMap.get(Byte.valueOf(sceneId))
											.get(position).getDeviceValue());
				} else {
					System.out
							.println("how could be possible i am invisible");
				}
			}

		});

		// Returning true consumes the long press, so no item click follows it.
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				return true;
			}

		});

	}

	public void hint(String s) {

		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Switches the light icon as the bar moves: any level above 0 shows it open, 0 shows it
	 * closed. It writes to the imageLight field, which belongs to the dimmer dialog opened last.
	 */
	class onSbChangeListener implements OnSeekBarChangeListener {

		// 进度条发生变化时调用此方法
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (seekBar.getProgress() > 0) {
				imageLight.setImageResource(R.drawable.zwave_light_open);
			} else if (seekBar.getProgress() <= 0) {
				imageLight.setImageResource(R.drawable.zwave_light_close);
			}

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Set each time the dimmer dialog opens; the seek bar listener and the positive button read
	 * them.
	 */
	private ImageView imageLight;
	private SeekBar seekBar;

	/**
	 * True only when each of the first DPNumber entries of DPAlarmStatus equals 1. The loop stops
	 * at the first other value, and with DPNumber 0 the result is true.
	 */
	public boolean isDetectPointNormal() {
		boolean normal = true;
		for (int i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {
			int alarm = TcpProcessAcceptedData.DPAlarmStatus[i];
			if (alarm != 1) {
				normal = false;
				break;
			}
		}
		return normal;
	}

	/**
	 * Plays the exception sound and shows a warning dialog at the same time; the player releases
	 * itself when the sound ends.
	 */
	private void playDetectPointExcepion() {
		MediaPlayer myPlayer = MediaPlayer.create(NewZwaveControl.this,
				R.raw.detect_point_exception);
		myPlayer.start();
		myPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {

				mp.release();

			}
		});

		new AlertDialog.Builder(NewZwaveControl.this)
				.setTitle("Warning")
				.setMessage(R.string.detect_point_exception)
				.setPositiveButton(R.string.detectpoint_exception_comfirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	private static final int DEVICE_KIND = 12;

	/**
	 * Sets the mode label and highlights one of profilebtns[0..4] for currentSecurityMode. Modes
	 * 1, 2 and 3 select buttons 0, 1 and 2; modes 0 and 4 both select button 3; mode 5 selects
	 * button 4. Other values change nothing. initModeView must have run first.
	 */
	private void setCurrentMode() {

		switch (TcpProcessAcceptedData.currentSecurityMode) {

		case 0: // 解除模式
			currentModel.setText(R.string.close_model_start);
			profilebtns[0].setBackgroundResource(R.drawable.corner_view);
			profilebtns[1].setBackgroundResource(R.drawable.corner_view);
			profilebtns[2].setBackgroundResource(R.drawable.corner_view);
			profilebtns[3].setBackgroundResource(R.drawable.corner_view_select);
			profilebtns[4].setBackgroundResource(R.drawable.corner_view);
			break;
		case 1: // 临时模式
			currentModel.setText(R.string.temp_model_start);
			profilebtns[0]
					.setBackgroundResource(R.drawable.corner_view_select);
			profilebtns[1].setBackgroundResource(R.drawable.corner_view);
			profilebtns[2].setBackgroundResource(R.drawable.corner_view);
			profilebtns[3].setBackgroundResource(R.drawable.corner_view);
			profilebtns[4].setBackgroundResource(R.drawable.corner_view);
			break;
		case 2: // 在家模式
			currentModel.setText(R.string.at_home_model_start);
			profilebtns[0].setBackgroundResource(R.drawable.corner_view);
			profilebtns[1]
					.setBackgroundResource(R.drawable.corner_view_select);
			profilebtns[2].setBackgroundResource(R.drawable.corner_view);
			profilebtns[3].setBackgroundResource(R.drawable.corner_view);
			profilebtns[4].setBackgroundResource(R.drawable.corner_view);
			break;
		case 3: // 外出模式
			currentModel.setText(R.string.outgoing_model_start);
			profilebtns[0].setBackgroundResource(R.drawable.corner_view);
			profilebtns[1].setBackgroundResource(R.drawable.corner_view);
			profilebtns[2]
					.setBackgroundResource(R.drawable.corner_view_select);
			profilebtns[3].setBackgroundResource(R.drawable.corner_view);
			profilebtns[4].setBackgroundResource(R.drawable.corner_view);
			break;
		case 4: // 睡眠模式
			currentModel.setText(R.string.sleep_model_start);
			profilebtns[0].setBackgroundResource(R.drawable.corner_view);
			profilebtns[1].setBackgroundResource(R.drawable.corner_view);
			profilebtns[2].setBackgroundResource(R.drawable.corner_view);
			profilebtns[3].setBackgroundResource(R.drawable.corner_view_select);
			profilebtns[4].setBackgroundResource(R.drawable.corner_view);
			break;

		case 5: // 离家模式
			currentModel.setText(R.string.outside_model_start);
			profilebtns[0].setBackgroundResource(R.drawable.corner_view);
			profilebtns[1].setBackgroundResource(R.drawable.corner_view);
			profilebtns[2].setBackgroundResource(R.drawable.corner_view);
			profilebtns[3].setBackgroundResource(R.drawable.corner_view);
			profilebtns[4]
					.setBackgroundResource(R.drawable.corner_view_select);
			break;
		}
	}

	/**
	 * Same label mapping without touching any button, for when the panel is not built yet or shows
	 * server profiles instead of fixed modes.
	 */
	private void setCurrentModeOnly() {
		switch (TcpProcessAcceptedData.currentSecurityMode) {

		case 0:
			currentModel.setText(R.string.close_model_start);
			break;
		case 1:
			currentModel.setText(R.string.temp_model_start);
			break;
		case 2:
			currentModel.setText(R.string.at_home_model_start);
			break;
		case 3:
			currentModel.setText(R.string.outgoing_model_start);
			break;
		case 4:
			currentModel.setText(R.string.sleep_model_start);

			break;
		case 5:
			currentModel.setText(R.string.outside_model_start);
			break;

		}
	}

	/**
	 * With no profiles, the four fixed mode buttons are shown and highlighted. Otherwise the first
	 * profileNum buttons are shown, tagged with their profile id and labeled through
	 * getProfileName, and a click applies that profile, replacing the fixed-mode listeners.
	 * Expects at most six profiles, the size of profilebtns.
	 */
	private void initProfilePanel() {
		if (ZwaveDataProcess.profileNum == 0) {
			for (byte i = 0; i < 4; i++) {
				if (profilebtns[i] != null) {
					profilebtns[i].setVisibility(View.VISIBLE);
				}
			}
			setCurrentMode();
			return;
		}

		for (byte i = 0; i < ZwaveDataProcess.profileNum; i++) {
			if (profilebtns[i] != null) {
				// n is a final copy, so each listener reads its own index.
				final byte n = i;
				profilebtns[i].setVisibility(View.VISIBLE);
				profilebtns[i].setTag(Byte.valueOf(ZwaveDataProcess.profileId[i]));
				// The whole byte array is decoded with the platform default charset, unlike the
				// length-limited decoding used elsewhere.
				String proName = new String(ZwaveDataProcess.profileName[i]);
				System.out.println("profileName =" + proName);
				profilebtns[i].setText(getProfileName(proName));
				profilebtns[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						TcpSendData
								.sendApplyProfileEvt(ZwaveDataProcess.profileId[n]);

					}
				});
			}
		}
		setCurrentModeOnly();
		// Runs after the label is set and resets the shown buttons' backgrounds, so no profile
		// button stays highlighted.
		setCurrentProfile();
	}
	
	/**
	 * Maps profile names, with or without the "s_" prefix, to string resources: "s_home" and
	 * "home" both give home_model.
	 */
	private HashMap<String, Integer> profileNameMap = new HashMap<String, Integer>() {
		
		private static final long serialVersionUID = 1L;
		
		{
			put("s_clear", R.string.clear_model);
			put("s_temporary", R.string.tempor_model);
			put("s_home", R.string.home_model);
			put("s_outside", R.string.outside_model);
			put("s_entertainment", R.string.entertainment_model);
			put("s_sleep", R.string.sleep_model);
			put("s_reception", R.string.reception_model);
			put("s_repast", R.string.repast_model);
			put("s_energy", R.string.energy_model);
			put("clear", R.string.clear_model);
			put("temporary", R.string.tempor_model);
			put("home", R.string.home_model);
			put("outside", R.string.outside_model);
			put("entertainment", R.string.entertainment_model);
			put("sleep", R.string.sleep_model);
			put("reception", R.string.reception_model);
			put("repast", R.string.repast_model);
			put("energy", R.string.energy_model);
		}
	};
	
	/**
	 * null, empty and unknown names all fall back to clear_model.
	 */
	private int getProfileName(String name){
		
		if (name == null || name.equals("")){
			return R.string.clear_model;
		}else{
			if (profileNameMap.get(name) == null){
				return R.string.clear_model;
			}else{
				return profileNameMap.get(name);
			}
		}
	}

	/**
	 * Resets the background of each of the first profileNum buttons; it does not mark any one as
	 * current.
	 */
	private void setCurrentProfile() {
		for (byte i = 0; i < ZwaveDataProcess.profileNum; i++) {
			if (profilebtns[i] != null) 
				profilebtns[i].setBackgroundResource(R.drawable.profile_btn);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// NOTIFYSTATUS is lowered while the screen is visible and raised again in onStop, and each
		// change is announced with the "notification show action" broadcast.
		Constant.NOTIFYSTATUS -= 1;
		sendBroadcast(new Intent("notification show action"));
		// Detect point status is requested on every start.
		TcpSendData.sendQueryDetectPointCmd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This class is recorded before NOTIFYSTATUS is raised and the broadcast goes out.
		Constant.ACTIVITYCLASS = getClass();
		Constant.NOTIFYSTATUS += 1;
		sendBroadcast(new Intent("notification show action"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Outside demo mode the device map is dropped, and any pending revert handler then finds
		// null and skips.
		if (!RegisterActivity.isdemo) {
			mSceneDeviceMap.clear();
			mSceneDeviceMap = null;
		}
		// init registers the receiver in demo mode too
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that isn't
			// registered; the catch keeps destruction going in that case.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
