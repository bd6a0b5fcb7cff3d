/*
 * Builds outgoing Z-Wave frames and parses incoming ones into public static fields that other code
 * reads once a broadcast arrives. Every frame starts with a two-byte big-endian message type. The
 * builders write that header plus any length-prefixed payload. processZwaveData reads the header,
 * dispatches to one parser, then broadcasts an Intent named after the type. Each parser first runs
 * a validator that walks the same layout with bounds checks, and only then replaces the shared
 * arrays, so a rejected frame leaves the previous state as it was.
 */
package com.solteria.network;

import android.content.Intent;

import com.solteria.utils.Constant;

/**
 * All members are static, so the parsed fields are shared process-wide and each accepted frame
 * overwrites the whole group it fills, replacing arrays rather than merging into them.
 */
public class ZwaveDataProcess {
	
	public static final short CMD_GET_SCENE_INFO = 0X001;
	public static final short CMD_GET_PROFILE_INFO = 0X002;
	public static final short CMD_GET_SCENE_DEVICES = 0X003;
	public static final short CMD_GET_DEVICE_BY_TYPE = 0X004;
	
	
	/**
	 * The cast is needed because 0xA001 exceeds Short.MAX_VALUE; the stored value is negative, but
	 * its low 16 bits are the bits sent on the wire.
	 */
	public static final short EVT_SET_CMD = (short)0XA001;
	public static final short EVT_APPLY_PROFILE = (short)0XA002;
	
	/**
	 * Each ACK code has the same low byte as the request it answers, e.g. CMD_GET_SCENE_DEVICES
	 * 0x003 is answered by 0x5003.
	 */
	public static final short ACK_GET_SCENE_INFO = (short)0X5001;
	public static final short ACK_GET_PROFILE_INFO = (short)0X5002;
	public static final short ACK_GET_SCENE_DEVICES = (short)0X5003;
	public static final short ACK_GET_DEVICE_BY_TYPE = (short)0X5004;
	
	
	/**
	 * These arrive without a request; the profile and scene notifications fill the same fields as
	 * the matching ACKs, so whichever arrives last wins.
	 */
	public static final short NOTIFY_DEVICE_STATUS = (short)0XD001;
	public static final short NOTIFY_PROFILE_CHANGE = (short)0XD002;
	public static final short NOTIFY_SCENE_INFO = (short)0XD004;

	/**
	 * Index i of every array in this group describes the same device, and each array has length
	 * devicesNumByScene; all stay null until the first accepted device list.
	 */
	public static byte devicesSceneId = 0; 
	public static byte devicesNumByScene = 0;
	public static byte[] devicesIdLengthByScene; 
	public static byte[] devicesTypeByScene;
	public static byte[] devicesNameLengthByScene;
	public static byte[] devicesValueLengthByScene;
	public static byte[][] devicesIdByScene;  
	public static byte[][] devicesNameByScene;
	public static byte[][] devicesValueByScene;
	
	
	/**
	 * Same layout as the ByScene group, filled only by processGetDevicesByTypeAck.
	 */
	public static byte devicesTypeId = 0; 
	public static byte devicesNumByType = 0;
	public static byte[] devicesIdLengthByType; 
	public static byte[] devicesTypeByType;
	public static byte[] devicesNameLengthByType;
	public static byte[] devicesValueLengthByType;
	public static byte[][] devicesIdByType;  
	public static byte[][] devicesNameByType;
	public static byte[][] devicesValueByType;

	/**
	 * Single device from the last accepted NOTIFY_DEVICE_STATUS; each Length field equals the
	 * length of the array beside it.
	 */
	public static byte notifiedDeviceIdLength;
	public static byte[] notifiedDeviceId;
	public static byte notifiedDeviceType;		 
	public static byte notifiedDeviceNameLength; 	
	public static byte[] notifiedDeviceName;
	public static byte notifiedDeviceValueLength; 
	public static byte[] notifiedDeviceValue;
	
	
	public static byte currentProfileId = 0;
	public static byte profileNum;
	public static byte[] profileId;
	public static byte[] profileNameLength;
	public static byte[][] profileName;
	
	/**
	 * sceneName and scenePath are indexed like sceneId, and their lengths are kept in
	 * sceneNameLength and scenePathLength.
	 */
	public static byte currentSceneId = 0;
	public static byte sceneNum;
	public static byte[] sceneId;
	public static byte[] sceneNameLength;
	public static byte[][] sceneName;
	public static byte[] scenePathLength;
	public static byte[][] scenePath;
	
	/**
	 * The request has no payload, so the frame is just the header {0x00, 0x01}.
	 */
	public static byte[] cmdGetSceneInfo(){
		System.out.println(" Z-WAVE CMD_GET_SCENE_INFO");
		byte[] cmd = new byte[2];
	    cmd[0] = (byte)((CMD_GET_SCENE_INFO>>8 )&0x000000ff);
	 	cmd[1] = (byte)( CMD_GET_SCENE_INFO &0x000000ff);
	 	return cmd;
	}
	
	public static byte[] cmdGetProfileInfo(){
		System.out.println(" Z-WAVE CMD_GET_PROFILE_INFO");
		byte[] cmd = new byte[2];
	    cmd[0] = (byte)((CMD_GET_PROFILE_INFO>>8 )&0x000000ff);
	 	cmd[1] = (byte)( CMD_GET_PROFILE_INFO &0x000000ff);
	 	return cmd;
	}
	
	/**
	 * For sceneId 7 the frame is {0x00, 0x03, 0x07}.
	 */
	public static byte[] cmdGetDevicesByScene(byte sceneId){
		System.out.println(" Z-WAVE CMD_GET_SCENE_DEVICES");
		byte[] cmd = new byte[3];
	    cmd[0] = (byte)((CMD_GET_SCENE_DEVICES>>8 )&0x000000ff);
	 	cmd[1] = (byte)( CMD_GET_SCENE_DEVICES &0x000000ff);
	 	cmd[2] = sceneId;
	 	return cmd;
	 	
	}
	
	public static byte[] cmdGetDevicesByType(byte type){
		System.out.println(" Z-WAVE CMD_GET_DEVICE_BY_TYPE");
		byte[] cmd = new byte[3];
	    cmd[0] = (byte)((CMD_GET_DEVICE_BY_TYPE>>8 )&0x000000ff);
	 	cmd[1] = (byte)( CMD_GET_DEVICE_BY_TYPE &0x000000ff);
	 	cmd[2] = type;
	 	return cmd;
	 	
	}
	
	/**
	 * Layout is type(2), id length(1), id, value length(1), value; a 2-byte id and a 1-byte value
	 * give 1+1+1+2+1+1 = 7 bytes: A0 01 02 id0 id1 01 v0.
	 */
	public static byte[] evtSetCmd(byte[] deviceId,byte[] commandValue){
		System.out.println(" Z-WAVE EVT_SET_CMD");
		byte[] cmd = new byte[1+1+1+deviceId.length+1+commandValue.length];
		// The shift sign-extends the negative short to 0xFFFFFFA0, so the mask is what leaves
		// 0xA0.
		cmd[0] = (byte)(EVT_SET_CMD >> 8 & 0x00ff);
		cmd[1] = (byte)(EVT_SET_CMD &0x00ff);
		cmd[2] = (byte) deviceId.length;
		System.arraycopy(deviceId, 0, cmd, 3, deviceId.length);
		cmd[3+deviceId.length] = (byte) commandValue.length;
		// The value is copied just after its length byte, at 4+deviceId.length.
		System.arraycopy(commandValue, 0, cmd, 3+deviceId.length+1, commandValue.length);
		
		return cmd;	
	}
	
	/**
	 * Frame is the header followed by the one profile id byte.
	 */
	public static byte[] evtApplyProfile(byte profileId){
		
		System.out.println(" Z-WAVE EVT_APPLY_PROFILE");
		byte[] cmd = new byte[3];
		cmd[0] = (byte)(EVT_APPLY_PROFILE >> 8 & 0x00ff);
		cmd[1] = (byte)(EVT_APPLY_PROFILE &0x00ff);
		cmd[2] = profileId;
		
		return cmd;
	}
	
	/**
	 * Returns the parser's result, which is false for frames shorter than two bytes, for unknown
	 * types and for frames that fail validation; zwaveData must not be null.
	 */
	public static boolean processZwaveData(byte[] zwaveData){
		boolean bAckResult = false;
		if(zwaveData.length < 2)
			return bAckResult;
		short zwaveMessageType;
		
		// Masking byte 1 with 0xFF stops a negative low byte from sign-extending over the high
		// byte; bytes D0 01 give 0xD001, which as a short is -12287 and matches
		// NOTIFY_DEVICE_STATUS.
		zwaveMessageType = (short)( ((zwaveData[0] << 8) & 0xFF00 )| (zwaveData[1]&0x00FF) ) ;	
		
		switch(zwaveMessageType)
		{
			case NOTIFY_DEVICE_STATUS:
				bAckResult = processNotifyDeviceStatus(zwaveData);
				break;
			case NOTIFY_PROFILE_CHANGE:	
				bAckResult = processNotifyProfileChange(zwaveData);
			    break;
			case NOTIFY_SCENE_INFO:	
				bAckResult = processNotifySceneInfo(zwaveData);
				break;
			case ACK_GET_SCENE_INFO:
				 bAckResult = processGetSceneAck(zwaveData);
			     break;
			case ACK_GET_PROFILE_INFO:
				 bAckResult = processGetProfileAck(zwaveData);
			     break;
			case ACK_GET_SCENE_DEVICES:
				 bAckResult = processGetSceneDevicesAck(zwaveData);
				 break;
			case ACK_GET_DEVICE_BY_TYPE:
				 bAckResult = processGetDevicesByTypeAck(zwaveData);
				 break;	
			default:
				   System.out.printf("Got unknown message type 0X%x from MFCB.", zwaveMessageType);
				   break;
		}	
		// The action is the signed decimal type plus "zwave", e.g. "-12287zwave" for
		// NOTIFY_DEVICE_STATUS and "20481zwave" for ACK_GET_SCENE_INFO. It is sent even for
		// unknown types and failed parses, so a receiver cannot tell from the Intent alone whether
		// any field changed.
		Intent intent = new Intent(zwaveMessageType+"zwave");  
		Constant.ehomeContext.sendBroadcast(intent); 
		return bAckResult;
	}
	
	/**
	 * Comparing offset with data.length - length avoids overflowing offset+length, and a negative
	 * length (a length byte of 0x80 or more read as signed) fails; with length 10, offset 8 and
	 * length 2 pass, but length 3 does not.
	 */
	private static boolean fits(byte[] data, int offset, int length){
		return offset >= 0 && length >= 0 && offset <= data.length - length;
	}
	
	/**
	 * Device list layout is type(2), a byte at [2], count at [3], then per device idLen, id, type,
	 * nameLen, name, valueLen, value; a negative count or any field running past the end gives
	 * false.
	 */
	private static boolean isDeviceListValid(byte[] rawData){
		if(!fits(rawData, 2, 2) || rawData[3] < 0)
			return false;
		short iOffset = 0;
		// With idLen 2, nameLen 3 and valueLen 1, the record spans indexes 4 to 13 and iOffset
		// goes from 0 to 10, so the next idLen is read at 14.
		for(byte i = 0; i < rawData[3]; i++){
			if(!fits(rawData, iOffset+4, 1))
				return false;
			byte idLength = rawData[iOffset+4];
			// The second check covers the type byte and the nameLen byte that follow the id.
			if(!fits(rawData, iOffset+5, idLength) || !fits(rawData, iOffset+5+idLength, 2))
				return false;
			byte nameLength = rawData[iOffset+6+idLength];
			if(!fits(rawData, iOffset+7+idLength, nameLength) || !fits(rawData, iOffset+7+idLength+nameLength, 1))
				return false;
			byte valueLength = rawData[iOffset+7+idLength+nameLength];
			if(!fits(rawData, iOffset+8+idLength+nameLength, valueLength))
				return false;
			iOffset = (short) (iOffset + idLength + 4 + nameLength + valueLength);
		}
		return true;
	}
	
	/**
	 * Profile layout is type(2), count at [2], current id at [3], then per profile id, nameLen,
	 * name, each record taking 2+nameLen bytes.
	 */
	private static boolean isProfileListValid(byte[] rawData){
		if(!fits(rawData, 2, 2) || rawData[2] < 0)
			return false;
		short iOffset = 0;
		for(byte i = 0; i < rawData[2]; i++){
			// Two profiles named with 1 and 2 bytes need 4+3+4 = 11 bytes in all.
			if(!fits(rawData, iOffset+4, 2) || !fits(rawData, iOffset+6, rawData[iOffset+5]))
				return false;
			iOffset = (short) (iOffset + rawData[iOffset+5] + 2);
		}
		return true;
	}
	
	/**
	 * Scene records are id, nameLen, name, pathLen, path, each taking 3+nameLen+pathLen bytes
	 * after the 4-byte prefix.
	 */
	private static boolean isSceneListValid(byte[] rawData){
		if(!fits(rawData, 2, 2) || rawData[2] < 0)
			return false;
		short iOffset = 0;
		for(byte i = 0; i < rawData[2]; i++){
			if(!fits(rawData, iOffset+4, 2))
				return false;
			byte nameLength = rawData[iOffset+5];
			if(!fits(rawData, iOffset+6, nameLength) || !fits(rawData, iOffset+6+nameLength, 1))
				return false;
			byte pathLength = rawData[iOffset+6+nameLength];
			if(!fits(rawData, iOffset+7+nameLength, pathLength))
				return false;
			iOffset = (short) (iOffset + nameLength + 3 + pathLength);
		}
		return true;
	}
	
	/**
	 * Device fields start at index 4 with no count; bytes 2 and 3 must exist, but the parser never
	 * reads them.
	 */
	private static boolean isDeviceStatusValid(byte[] rawData){
		if(!fits(rawData, 4, 1))
			return false;
		byte idLength = rawData[4];
		if(!fits(rawData, 5, idLength) || !fits(rawData, 5+idLength, 2))
			return false;
		byte nameLength = rawData[idLength+6];
		if(!fits(rawData, idLength+7, nameLength) || !fits(rawData, idLength+7+nameLength, 1))
			return false;
		// The last check uses the value length byte that follows the name.
		return fits(rawData, idLength+8+nameLength, rawData[idLength+7+nameLength]);
	}
	
	/**
	 * Writes the ByScene group, so this result and a scene-devices ACK overwrite each other.
	 */
	private static boolean processNotifyAllDevices(byte[] rawData){
		System.out.println("Get Z-WAVE message NOTIFY_ALL_DEVICES.");
		if(!isDeviceListValid(rawData))
			return false;
		
		short iOffset = 0;
		//same as processGetSceneDevicesAck
		devicesSceneId = rawData[2]; 
		devicesNumByScene = rawData[3];
		
		// A count of 0 leaves empty arrays rather than null.
		devicesIdLengthByScene = new byte[devicesNumByScene]; 
		devicesTypeByScene = new byte[devicesNumByScene];
		devicesNameLengthByScene = new byte[devicesNumByScene];
		devicesValueLengthByScene = new byte[devicesNumByScene];
		
		devicesIdByScene = new byte[devicesNumByScene][];  
		devicesNameByScene = new byte[devicesNumByScene][];
		devicesValueByScene = new byte[devicesNumByScene][];	
	
		for(byte i = 0; i < devicesNumByScene; i++)
		{
			devicesIdLengthByScene[i] = rawData[iOffset+4];
			devicesIdByScene[i] = new byte[devicesIdLengthByScene[i]];
			System.arraycopy(rawData, iOffset+5, devicesIdByScene[i], 0, devicesIdLengthByScene[i]);
			
			devicesTypeByScene[i] = rawData[iOffset+5+devicesIdLengthByScene[i]];
			
			devicesNameLengthByScene[i] = rawData[iOffset+6+devicesIdLengthByScene[i]];
			devicesNameByScene[i] = new byte[devicesNameLengthByScene[i]];
			System.arraycopy(rawData, iOffset+7+devicesIdLengthByScene[i], devicesNameByScene[i], 0, devicesNameLengthByScene[i]);
			
			devicesValueLengthByScene[i] = rawData[iOffset+7+devicesIdLengthByScene[i]+devicesNameLengthByScene[i]];
			devicesValueByScene[i] = new byte[devicesValueLengthByScene[i]];
			System.arraycopy(rawData, iOffset+8+devicesIdLengthByScene[i]+devicesNameLengthByScene[i], devicesValueByScene[i], 0, devicesValueLengthByScene[i]);			
	
			// The 4 fixed bytes per record are idLen, type, nameLen and valueLen; the rest are the
			// three variable parts.
			iOffset = (short) (iOffset + devicesIdLengthByScene[i] + 4 + devicesNameLengthByScene[i] + devicesValueLengthByScene[i]);
		}		
		return true;
	}
	
	private static boolean processNotifyDeviceStatus(byte[] rawData){
		System.out.println("Get Z-WAVE message NOTIFY_DEVICE_STATUS.");
		if(!isDeviceStatusValid(rawData))
			return false;
		
		notifiedDeviceIdLength = rawData[4];
		notifiedDeviceId = new byte[notifiedDeviceIdLength];
		System.arraycopy(rawData, 5, notifiedDeviceId, 0, notifiedDeviceIdLength);
		
		// The type byte sits directly after the id.
		notifiedDeviceType = rawData[notifiedDeviceIdLength + 5];
		
		notifiedDeviceNameLength = rawData[notifiedDeviceIdLength + 6];
		notifiedDeviceName = new byte[notifiedDeviceNameLength];
		System.arraycopy(rawData, notifiedDeviceIdLength + 7, notifiedDeviceName, 0, notifiedDeviceNameLength);
		
		notifiedDeviceValueLength = rawData[notifiedDeviceIdLength + 7 + notifiedDeviceNameLength];
		notifiedDeviceValue = new byte[notifiedDeviceValueLength];
		System.arraycopy(rawData, notifiedDeviceIdLength + 8 + notifiedDeviceNameLength, notifiedDeviceValue, 0, notifiedDeviceValueLength);
		
		return true;
	}
	
	private static boolean processNotifyProfileChange(byte[] rawData){
		System.out.println("Get Z-WAVE message NOTIFY_PROFILE_CHANGE.");
		if(!isProfileListValid(rawData))
			return false;
		
		short iOffset = 0;
		//same as processGetProfileAck
		profileNum = rawData[2];
		// currentProfileId is read from byte 3 even when the count is 0.
		currentProfileId = rawData[3];		
		
		profileId = new byte[profileNum];
		profileNameLength = new byte[profileNum];
		
		profileName = new byte[profileNum][];
		
		for(byte i = 0; i < profileNum; i++){
			profileId[i] = rawData[iOffset+4];
			profileNameLength[i] = rawData[iOffset+5];
			
			profileName[i] = new byte[profileNameLength[i]];

			// A byte counter is enough because validation has already limited each name length to
			// 0..127.
			for(byte m = 0; m < profileNameLength[i]; m++)
				profileName[i][m] = rawData[iOffset+6+m];			
			iOffset = (short) (iOffset + profileNameLength[i] + 2);
		}
	    return true;
	}
	
	private static boolean processNotifySceneInfo(byte[] rawData){
		System.out.println("Get Z-WAVE message EVT_NOTIFY_SCENE_INFO.");
		if(!isSceneListValid(rawData))
			return false;
		short iOffset = 0;
		//same as processGetSceneAck
		sceneNum = rawData[2];
		// currentSceneId is taken from byte 3 even when there are no scenes.
		currentSceneId = rawData[3];		
		
		sceneId = new byte[sceneNum];
		sceneNameLength = new byte[sceneNum];
	    scenePathLength = new byte[sceneNum];
		
		sceneName = new byte[sceneNum][];
		scenePath = new byte[sceneNum][];
		
		for(byte i = 0; i < sceneNum; i++){
			sceneId[i] = rawData[iOffset+4];
			sceneNameLength[i] = rawData[iOffset+5];
			
			sceneName[i] = new byte[sceneNameLength[i]];	
			
			for(byte m = 0; m < sceneNameLength[i]; m++)
				sceneName[i][m] = rawData[iOffset+6+m];
			
			// The path length byte follows the name directly.
			scenePathLength[i] = rawData[iOffset+6+sceneNameLength[i]];
			
			scenePath[i] = new byte[scenePathLength[i]];
			
			for(byte n = 0; n < scenePathLength[i]; n++)
				scenePath[i][n] = rawData[iOffset+7+sceneNameLength[i]+n];
			
			// The 3 fixed bytes per record are id, nameLen and pathLen.
			iOffset = (short) (iOffset + sceneNameLength[i]+3+scenePathLength[i]);
		}
	    return true;
	}
	
	/**
	 * Parses exactly as processNotifySceneInfo and fills the same scene fields.
	 */
	private static boolean processGetSceneAck(byte[] rawData){
		System.out.println("Get Z-WAVE message ACK_GET_SCENE_INFO.");
		if(!isSceneListValid(rawData))
			return false;
		short iOffset = 0;
		
		sceneNum = rawData[2];
		currentSceneId = rawData[3];		
		
		sceneId = new byte[sceneNum];
		sceneNameLength = new byte[sceneNum];
	    scenePathLength = new byte[sceneNum];
		
		sceneName = new byte[sceneNum][];
		scenePath = new byte[sceneNum][];
		
		for(byte i = 0; i < sceneNum; i++){
			sceneId[i] = rawData[iOffset+4];
			sceneNameLength[i] = rawData[iOffset+5];
			
			sceneName[i] = new byte[sceneNameLength[i]];	
			
			for(byte m = 0; m < sceneNameLength[i]; m++)
				sceneName[i][m] = rawData[iOffset+6+m];
			
			scenePathLength[i] = rawData[iOffset+6+sceneNameLength[i]];
			
			scenePath[i] = new byte[scenePathLength[i]];
			
			for(byte n = 0; n < scenePathLength[i]; n++)
				scenePath[i][n] = rawData[iOffset+7+sceneNameLength[i]+n];
			
			iOffset = (short) (iOffset + sceneNameLength[i]+3+scenePathLength[i]);
		}
	    return true;
	}
	
	/**
	 * Parses exactly as processNotifyProfileChange and fills the same profile fields.
	 */
	private static boolean processGetProfileAck(byte[] rawData){
		System.out.println("Get Z-WAVE message ACK_GET_PROFILE_INFO.");
		if(!isProfileListValid(rawData))
			return false;
		
		short iOffset = 0;
		profileNum = rawData[2];
		currentProfileId = rawData[3];		
		
		profileId = new byte[profileNum];
		profileNameLength = new byte[profileNum];
		
		profileName = new byte[profileNum][];
		
		for(byte i = 0; i < profileNum; i++){
			profileId[i] = rawData[iOffset+4];
			profileNameLength[i] = rawData[iOffset+5];
			
			profileName[i] = new byte[profileNameLength[i]];
			for(byte m = 0; m < profileNameLength[i]; m++)
				profileName[i][m] = rawData[iOffset+6+m];			
			iOffset = (short) (iOffset + profileNameLength[i] + 2);
		}
	    return true;
	}
	
	/**
	 * Fills the ByScene group from a device list whose byte 2 is stored as devicesSceneId.
	 */
	private static boolean processGetSceneDevicesAck(byte[] rawData){
		System.out.println("Get Z-WAVE message ACK_GET_SCENE_DEVICES.");
		if(!isDeviceListValid(rawData))
			return false;
		
		short iOffset = 0;
		devicesSceneId = rawData[2]; 
		devicesNumByScene = rawData[3];
		
		devicesIdLengthByScene = new byte[devicesNumByScene]; 
		devicesTypeByScene = new byte[devicesNumByScene];
		devicesNameLengthByScene = new byte[devicesNumByScene];
		devicesValueLengthByScene = new byte[devicesNumByScene];
		
		devicesIdByScene = new byte[devicesNumByScene][];  
		devicesNameByScene = new byte[devicesNumByScene][];
		devicesValueByScene = new byte[devicesNumByScene][];	
	
		for(byte i = 0; i < devicesNumByScene; i++)
		{
			devicesIdLengthByScene[i] = rawData[iOffset+4];
			devicesIdByScene[i] = new byte[devicesIdLengthByScene[i]];
			System.arraycopy(rawData, iOffset+5, devicesIdByScene[i], 0, devicesIdLengthByScene[i]);
			
			devicesTypeByScene[i] = rawData[iOffset+5+devicesIdLengthByScene[i]];
			
			devicesNameLengthByScene[i] = rawData[iOffset+6+devicesIdLengthByScene[i]];
			devicesNameByScene[i] = new byte[devicesNameLengthByScene[i]];
			System.arraycopy(rawData, iOffset+7+devicesIdLengthByScene[i], devicesNameByScene[i], 0, devicesNameLengthByScene[i]);
			
			devicesValueLengthByScene[i] = rawData[iOffset+7+devicesIdLengthByScene[i]+devicesNameLengthByScene[i]];
			devicesValueByScene[i] = new byte[devicesValueLengthByScene[i]];
			System.arraycopy(rawData, iOffset+8+devicesIdLengthByScene[i]+devicesNameLengthByScene[i], devicesValueByScene[i], 0, devicesValueLengthByScene[i]);			
	
			iOffset = (short) (iOffset + devicesIdLengthByScene[i] + 4 + devicesNameLengthByScene[i] + devicesValueLengthByScene[i]);
		}		
		return true;
	}
	
	/**
	 * Same walk as processGetSceneDevicesAck, but it stores into the ByType group.
	 */
	private static boolean processGetDevicesByTypeAck(byte[] rawData){
		System.out.println("Get Z-WAVE message ACK_GET_DEVICE_BY_TYPE.");
		if(!isDeviceListValid(rawData))
			return false;
		
		short iOffset = 0;
		// Byte 2, which the ByScene parsers store as a scene id, is kept here as devicesTypeId.
		devicesTypeId = rawData[2]; 
		devicesNumByType = rawData[3];
		
		devicesIdLengthByType = new byte[devicesNumByType]; 
		devicesTypeByType = new byte[devicesNumByType];
		devicesNameLengthByType = new byte[devicesNumByType];
		devicesValueLengthByType = new byte[devicesNumByType];
		
		devicesIdByType = new byte[devicesNumByType][];  
		devicesNameByType = new byte[devicesNumByType][];
		devicesValueByType = new byte[devicesNumByType][];	
	
		for(byte i = 0; i < devicesNumByType; i++)
		{
			devicesIdLengthByType[i] = rawData[iOffset+4];
			devicesIdByType[i] = new byte[devicesIdLengthByType[i]];
			System.arraycopy(rawData, iOffset+5, devicesIdByType[i], 0, devicesIdLengthByType[i]);
			
			devicesTypeByType[i] = rawData[iOffset+5+devicesIdLengthByType[i]];
			
			devicesNameLengthByType[i] = rawData[iOffset+6+devicesIdLengthByType[i]];
			devicesNameByType[i] = new byte[devicesNameLengthByType[i]];
			System.arraycopy(rawData, iOffset+7+devicesIdLengthByType[i], devicesNameByType[i], 0, devicesNameLengthByType[i]);
			
			devicesValueLengthByType[i] = rawData[iOffset+7+devicesIdLengthByType[i]+devicesNameLengthByType[i]];
			devicesValueByType[i] = new byte[devicesValueLengthByType[i]];
			System.arraycopy(rawData, iOffset+8+devicesIdLengthByType[i]+devicesNameLengthByType[i], devicesValueByType[i], 0, devicesValueLengthByType[i]);			
	
			// Advances by the same 4+idLen+nameLen+valueLen record size that isDeviceListValid
			// checked.
			iOffset = (short) (iOffset + devicesIdLengthByType[i] + 4 + devicesNameLengthByType[i] + devicesValueLengthByType[i]);
		}		
		return true;	
	}	
}
