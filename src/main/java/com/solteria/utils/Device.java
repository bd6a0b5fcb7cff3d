/*
 * Models one home-automation device (scene id, type code, id bytes, name and a status value
 * string) and maps its state to a drawable resource for display. Each constructor stores its
 * fields and calls setImageByType once, which fixes the unknown, on and off icons for that type.
 * getCurrentImageId later reads the type and the current value to choose one of those icons, or
 * for sensor, mode and dimmer types it picks a drawable directly. The value string's format
 * depends on the type: a comma list for DI and IR sensors, an integer for dimmers, and free text
 * searched for on/off keywords otherwise.
 */
package com.solteria.utils;

import com.solteria.R;

/**
 * 设备类
 * 
 */
public class Device {
	public int mCurrentImage;
	private byte mSence;
	private byte mDeviceType;
	private byte[] mDeviceId;
	private String mDeviceName;
	private String mDeviceValue;
	private int unkownStatusImage;
	private int onStatusImage;
	private int offStatusImage;

	/**
	 * 设置图标
	 * 
	 * @param sence
	 * @param deviceType
	 * @param deviceId
	 * @param deviceName
	 * @param deviceValue
	 */
	public Device(byte sence, byte deviceType, byte[] deviceId,
			String deviceName, String deviceValue) {
		mSence = sence;
		mDeviceType = deviceType;
		mDeviceId = deviceId;
		mDeviceName = deviceName;
		mDeviceValue = deviceValue;
		// Icons are chosen only from the constructor's type; setDeviceType later changes the type
		// code but leaves these icon fields as they were.
		setImageByType(deviceType);
	}

	/**
	 * Leaves id, name and value null, so setDeviceValue must be called before getCurrentImageId
	 * for any type that reads the value string.
	 */
	public Device(byte sence, byte deviceType) {
		mSence = sence;
		mDeviceType = deviceType;
		setImageByType(deviceType);
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getDeviceValue() {
		return mDeviceValue;
	}

	public void setDeviceValue(String deviceValue) {
		mDeviceValue = deviceValue;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its bytes changes this device's
	 * id.
	 */
	public byte[] getDeviceId() {
		return mDeviceId;
	}

	/* 设置设备名称 */
	public void setDeviceName(String deviceName) {
		mDeviceName = deviceName;
	}

	/* 根据设备的类型设置设备的状态所对应的图标 */
	private void setImageByType(byte type) {
		switch (type) {
		case Constant.AIR_CONDITION_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_ac;
			onStatusImage = R.drawable.zwave_device_icon_ac_on;
			offStatusImage = R.drawable.zwave_device_icon_ac_off;
			break;
		case Constant.BINARY_SWITCH_TYPE:
			/* 开关状态下显示灯泡图标 */
			unkownStatusImage = R.drawable.zwave_device_icon_bulb;
			onStatusImage = R.drawable.zwave_device_icon_bulb_on;
			offStatusImage = R.drawable.zwave_device_icon_bulb_off;
			break;
		case Constant.CURTAIN_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_curtain;
			onStatusImage = R.drawable.zwave_device_icon_curtain_on;
			offStatusImage = R.drawable.zwave_device_icon_curtain_off;
			break;
		case Constant.DIMMER_SWITCH_TYPE:
			/* 调光开关状态下显示灯泡图标 */
			unkownStatusImage = R.drawable.zwave_device_icon_bulb;
			onStatusImage = R.drawable.zwave_device_icon_bulb_on;
			offStatusImage = R.drawable.zwave_device_icon_bulb_off;
			break;
		case Constant.DVD_SET_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_dvd;
			onStatusImage = R.drawable.zwave_device_icon_dvd_on;
			offStatusImage = R.drawable.zwave_device_icon_dvd_off;
			break;
		case Constant.IP_CAMERA_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_ipcamera;
			onStatusImage = R.drawable.zwave_device_icon_ipcamera;
			offStatusImage = R.drawable.zwave_device_icon_ipcamera_s;
			break;
		case Constant.IR_SENSOR_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_irsensor;
			onStatusImage = R.drawable.zwave_device_icon_irsensor_on;
			offStatusImage = R.drawable.zwave_device_icon_irsensor_off;
			break;
		case Constant.POWER_METER_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_power;
			onStatusImage = R.drawable.zwave_device_icon_power;
			offStatusImage = R.drawable.zwave_device_icon_power;
			break;
		case Constant.TV_SET_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_tv;
			onStatusImage = R.drawable.zwave_device_icon_tv_on;
			offStatusImage = R.drawable.zwave_device_icon_tv_off;
			break;
		case Constant.DO_TYPE:
			unkownStatusImage = R.drawable.zwave_light_open;
			onStatusImage = R.drawable.zwave_light_open;
			offStatusImage = R.drawable.zwave_light_close;
			break;
		case Constant.DI_TYPE:
			unkownStatusImage = R.drawable.zwave_device_icon_irsensor;
			onStatusImage = R.drawable.zwave_device_icon_irsensor_on;
			offStatusImage = R.drawable.zwave_device_icon_irsensor_off;
			break;
		case Constant.SOUND_TYPE:
			unkownStatusImage = R.drawable.audioequipment;
			onStatusImage = R.drawable.audioequipment;
			offStatusImage = R.drawable.audioequipment;
			break;
		// Types with no case here, such as NULL_SET_TYPE or MODE_TYPE, get transparent on and off
		// icons, and the unknown icon keeps its int default of 0.
		default:
			/* 其他情况下均显示透明图标 */
			onStatusImage = R.drawable.transparent;
			offStatusImage = R.drawable.transparent;
			break;
		}
	}

	/* 获取设备的当前状态所对应的图标id */
	public int getCurrentImageId() {
		// Stays 0 when no branch picks an image: for example NULL_SET_TYPE, a mode scene outside 0
		// to 5, or a dimmer value that is not an integer.
		int imagId = 0;
		if (getDeviceType() == Constant.NULL_SET_TYPE
				|| getDeviceType() == Constant.DI_TYPE
				|| getDeviceType() == Constant.IR_SENSOR_TYPE
				|| getDeviceType() == Constant.MODE_TYPE
				|| getDeviceType() == Constant.DIMMER_SWITCH_TYPE) {
			if (getDeviceType() == Constant.DI_TYPE
					|| getDeviceType() == Constant.IR_SENSOR_TYPE) {
				// Reads up to three comma-separated fields: values[0] is compared with "normal",
				// and values[1] and values[2] with "enable". For example "normal,disable,enable"
				// gives green and "alarm,disable,disable" gives yellow. Too few fields make the
				// index lookups throw.
				String[] values = mDeviceValue.split(",");

				if ("normal".equals(values[0])) {
					if ("enable".equals(values[1])) {
						// 防拆报警
						imagId = R.drawable.blue;
					} else {
						if ("enable".equals(values[2])) {
							// 离家报警
							imagId = R.drawable.green;
						} else {
							// 在家允许模式
							imagId = R.drawable.gray;
						}
					}
				} else {
					if ("enable".equals(values[2])) {
						// 在家报警
						imagId = R.drawable.red;
					} else {
						// 布防
						imagId = R.drawable.yellow;
					}
				}
			} else if (getDeviceType() == Constant.MODE_TYPE) {
				// Mode icons are keyed by the scene id, not by the value; ids 2 and 3 share the
				// home-mode icon.
				switch (getSenceId()) {
				case 0:// 解除报警
					imagId = R.drawable.security_relievebell;
					break;
				case 1:// 临时外出
					imagId = R.drawable.security_temmodel;
					break;
				case 2:// 回家模式
					imagId = R.drawable.security_homemodel;
					break;
				case 3:// 在家
					imagId = R.drawable.security_homemodel;
					break;
				case 4:// 夜间模式
					imagId = R.drawable.security_nightmodel;
					break;
				case 5:// 外出模式
					imagId = R.drawable.security_outmodel;
					break;
				default:
					break;
				}
			}else if(getDeviceType() == Constant.DIMMER_SWITCH_TYPE){
				try {
					// Parses the value as an integer: "40" gives the on icon, while "0" or a
					// negative number gives the off icon. Text that is not a number, or null,
					// throws; the exception is caught and the result stays 0.
					if(Integer.valueOf(mDeviceValue)>0){
						imagId = onStatusImage;
					}else{
						imagId = offStatusImage;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Keywords are matched as substrings and the on group is tested first, so a value such
			// as "on,off" gives the on icon. Text with none of the six keywords gets the unknown
			// icon; a null value throws here.
			if (mDeviceValue.contains("on") || mDeviceValue.contains("true")
					|| mDeviceValue.contains("alarm")) {
				imagId = onStatusImage;
			} else if (mDeviceValue.contains("off")
					|| mDeviceValue.contains("false")
					|| mDeviceValue.contains("normal")) {
				imagId = offStatusImage;
			} else {
				imagId = unkownStatusImage;
			}
		}
		return imagId;
	}

	public byte getSenceId() {
		return mSence;
	}

	public void setDeviceType(byte zwaveType) {
		mDeviceType = zwaveType;
	}

	public byte getDeviceType() {
		return mDeviceType;
	}
}
