/*
 * Holds app-wide constants: preference keys, file paths, the timeout and failure codes, and the
 * byte device type codes with their display names. It also holds a few static fields that are not
 * final (the activity class, a notification number, the application context and the notification
 * manager), which act as shared global state. Device switches on the type codes here to pick
 * icons. DoDevice uses the timeout value to schedule its revert.
 */
package com.solteria.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.solteria.EhomeActivity;

public class Constant {
	public static final boolean ISCOMMUNITY = true;
	public static final boolean ISDEBUG = false;
	public static final boolean ISIDP = false;
	public static final String PHONENUM = "phonenum";
	public static final String REGISTERPASSWORD = "registerpassword";
	public static final String DATAFILE = "ehome.ini";
	public static final boolean FORMOBILE = false;
	public static final String REGISTER = "register";
	public static final String SERVERADDRESS = "serveraddress";
	public static final String SERVERADDRESS_2 = "serveraddress2";

	/**
	 * 操作失败状态码
	 */
	public static final int GETDATAFAIL = 9999;
	/**
	 * 超时等待时间
	 */
	public static final int GETDATATIMEOUT = 10000;

	public static final String DEVICETYPE = "devicetype";
	public static final String CLASSNAME = "className";
	public static final String LAYOUTCALSS = "layoutClass";
	public static final String BACKGROUNDKEY = "background";
	public static final String LAYOUTID = "layoutId";
	public static final String VIEWID = "viewId";

	/*
	 * activity
	 */
	public static Class ACTIVITYCLASS = EhomeActivity.class;
	public static int NOTIFYSTATUS = 1;

	/*
	 * visitor path
	 */
	public static String VISITORABLUMDIRECTORY = "/sdcard/visitorablum";

	/**
	 * for media
	 */

	public static final String RINGPATH = "ringPath";
	public static final String RINGTYPE = "ringType";
	public static final String SECURITYPASSWORD = "securitypassword";
	public static final String RINGDIRECTORY = "/sdcard/ring";

	/**
	 * Starts as null and is not final; readers get null until some code assigns it, so they must
	 * handle that case.
	 */
	public static Context ehomeContext = null;
	public static NotificationManager mNotificationManager = null;

	public static final String FILEPATH = "/sdcard/files.txt";
	public static final String MODELPATH = "/sdcard/model.txt";

	public static String CURRENT_IP = "current_ip";
	public static final String LOCALMAC = "localmac";
	public static final String SOFTWARE_VERSION = "Ehome3.5_r2970";
	public static final String SYSTEM_VERSION = "Android2.2";

	/**
	 * status
	 */
	public static final byte NULL_SCENE = -1;
	/**
	 * MODE_TYPE and NULL_SET_TYPE are set at 100 and 101, outside the 0 to 11 range of the device
	 * type codes below, so they cannot match a real device type. Device.getCurrentImageId handles
	 * both as special cases.
	 */
	public static final byte MODE_TYPE = 100;
	public static final byte NULL_SET_TYPE = 101;

	/**
	 * Switch device
	 */
	public static final String BINARY_SWITCH_NAME = "Binary switch";// 开关
	public static final String DIMMER_SWITCH_NAME = "Dimmer switch";// 调光开关
	public static final String IP_SENSOR_NAME = "IP sensor";// 红外传感器
	public static final String CURTAIN_NAME = "Curtain";// 窗帘
	public static final String POWER_METER_NAME = "Power meter";// 电量计
	public static final String TV_SET_NAME = "TV SET";// TV set
	public static final String DVD_SET_NAME = "DVD";// DVD set
	public static final String AIR_CONDITON_NAME = "Air Condition";// 空调
	public static final String IP_CAMERA_NAME = "IP cammer";// IP摄像头
	public static final String DO_NAME = "DO";// DO
	public static final String DI_NAME = "DI";// DI
	public static final String NULL_SET_NAME = "";

	/**
	 * Device.setImageByType matches on these codes, and some of its cases also depend on the value
	 * format tied to each type.
	 */
	public static final byte BINARY_SWITCH_TYPE = 0;// 开关
	public static final byte DIMMER_SWITCH_TYPE = 1;// 调光开关
	public static final byte IR_SENSOR_TYPE = 2;// 红外传感器
	public static final byte CURTAIN_TYPE = 3;// 窗帘
	public static final byte POWER_METER_TYPE = 4;// 电量计
	public static final byte TV_SET_TYPE = 5;// TV set
	public static final byte DVD_SET_TYPE = 6;// DVD set
	public static final byte AIR_CONDITION_TYPE = 7;// 空调
	public static final byte IP_CAMERA_TYPE = 8;// IP摄像头
	public static final byte DO_TYPE = 9;// DO
	public static final byte DI_TYPE = 10;// DI
	public static final byte SOUND_TYPE = 11;// Sound

	public static final byte KITCHEN = 1;
	public static final byte BED_ROOM = 2;
	public static final byte LIVING_ROOM = 2;

}
