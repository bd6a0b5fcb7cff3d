/*
 * Encodes commands and events for the MFCB and sends them through TcpClient. Each public send
 * method fills one static buffer with its body and the common head, calls sendDataToMFCB, and
 * waits on and then clears sendingFlag around that work. All of them are static synchronized
 * except sendCheckSocketRegisterCmd. sendRegisterCmd is the only method that sets iPhoneNumber,
 * which every later frame carries in bytes 4–7. Every other frame builder sends only while
 * TcpAcceptData.isRegistered is true and otherwise prints a line. sendCheckSocketRegisterCmd
 * replays registration from ini values when TcpClient.testSocketStatus() returns false, and the
 * Z-Wave senders take their bodies ready-made from ZwaveDataProcess.
 */
package com.solteria.ui;

import com.solteria.RegisterActivity;
import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.network.ZwaveDataProcess;
import com.solteria.service.TcpAcceptData;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;

/**
 * Builds binary frames for the MFCB link in one shared 512-byte buffer and passes them to
 * TcpClient. Every frame starts with the same 24-byte head, all multi-byte fields big-endian:
 * bytes 0–1 hold PROTOCOL_VERSION, 2–3 packetLength, 4–7 the registered phone number as an int,
 * 8–19 the local MAC text from writeMac, 20–21 messageType and 22–23 messageLength. The command body
 * starts at byte 24 and is messageLength bytes long. packetLength is messageLength + 4, counting
 * the type and length fields. The count passed to the socket is packetLength + 20, which is
 * messageLength + 24. For example, a 2-byte body gives packetLength 6 and sends 26 bytes.
 */
public class TcpSendData {

	
	/**
	 * All members are static. The private constructor means no instance is created outside this
	 * class, and none is created inside it.
	 */
	private TcpSendData(){
		
	}
	
	//Device Type
	public static final byte IDP_DEVICE 				= 0x01;
	/**
	 * ODP_DEVICE through IPP_DEVICE, with IDP_DEVICE above, are byte values a caller can pass as
	 * deviceType to sendRegisterCmd, which copies that byte unchanged into the body right after
	 * the password field.
	 */
	public static final byte ODP_DEVICE					= 0x02;
	public static final byte SMP_DEVICE					= 0x03;
	public static final byte IPP_DEVICE 				= 0x04;
	/**
	 * The IDP_TYPE_ values reuse 0x00–0x03 and overlap the device-type bytes above, so a byte
	 * value alone does not tell which of the two sets it came from.
	 */
	public static final byte IDP_TYPE_NONE				= 0x00;
	public static final byte IDP_TYPE_7_INCH			= 0x01;
	public static final byte IDP_TYPE_10_INCH			= 0x02;
	public static final byte IDP_TYPE_SMP				= 0x03;
	
	//Device Mac
		public static String mac	= FileUtils.getIniKey("localmac");

	//MCFB Application mark
	private static final short PROTOCOL_VERSION			= 0x0001;
	
	//MFCB CMD
	private static final short CMD_IDP_TO_MFCB_REGISTER = 0x1000;
	/**
	 * Each command code is a 16-bit value that the senders place big-endian in bytes 20–21. For
	 * example, CMD_IDP_TO_MFCB_OPEN_DOOR, 0x1001, goes out as 0x10, 0x01. The codes are not listed
	 * in numeric order, so check the value, not the position, before adding one.
	 */
	private static final short CMD_IDP_TO_MFCB_OPEN_DOOR = 0x1001;
	private static final short CMD_IDP_TO_MFCB_QUERY_DOOR_STATUS = 0x1002;
	private static final short CMD_IDP_TO_MFCB_ADD_CARD_OPERATION = 0x1004;
	private static final short CMD_IDP_TO_MFCB_EDIT_SINGLE_CARD = 0x1005;
	private static final short CMD_IDP_TO_MFCB_QUERY_CARD_INFO = 0x1003;
	private static final short CMD_IDP_TO_MFCB_QUERY_DETECT_POINT_STATUS = 0x1007;
	private static final short CMD_IDP_TO_MFCB_SET_SECURITY_MODE = 0x1008;
	private static final short CMD_IDP_TO_MFCB_SET_SINGLE_DETECT_POINT = 0x100A;
	private static final short CMD_IDP_TO_MFCB_UPDATE_ONE_SECURITY_MODE = 0x100B;
	private static final short CMD_IDP_TO_MFCB_QUERY_DETECT_POINT = 0x1009;
	private static final short CMD_IDP_TO_MFCB_QUERY_ALARM_HISTORY = 0x100E;
	private static final short CMD_IDP_TO_MFCB_KEEP_ALIVE = 0x100F;
	private static final short CMD_IDP_TO_MFCB_GET_ZWAVE_AUTHENTICATION_INFO = 0x101E;
	private static final short CMD_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD = 0x101A;
	private static final short CMD_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD = 0x1019;
	private static final short CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO = 0x101C;
	private static final short CMD_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO = 0x101B;
	private static final short CMD_IDP_TO_MFCB_TOKEN_OPERATION = 0x1010;
	private static final short CMD_IDP_TO_MFCB_ADD_CAM = 0x1012;
	private static final short CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM = 0x1013;
	private static final short CMD_IDP_TO_MFCB_QUERY_CAM = 0x1011;
	private static final short CMD_IDP_TO_MFCB_RESET_DEFAULT = 0x1014;
	private static final short CMD_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_MODE = 0x1015;
	private static final short CMD_IDP_TO_MFCB_DO_CONTROL = 0x1016;
	private static final short CMD_IDP_TO_MFCB_SYNCHRONIZE_DEVICE = 0x1017;
	private static final short CMD_IDP_TO_MFCB_CLEAR_ALARM_SOUND = 0x101D;
	private static final short CMD_IDP_TO_MFCB_QUERY_UPGRADE_INFO = 0x101F;
	private static final short CMD_IDP_TO_MFCB_QUERY_DO = 0x1018;
	private static final short CMD_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE = 0x3000;
	private static final short CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE = 0x3001;
	private static final short CMD_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE = 0x3002;
	private static final short CMD_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS = 0x3006;
	private static final short CMD_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS = 0x3007;
	private static final short CMD_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER = 0x3008;
	private static final short CMD_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER = 0x3009;
	private static final short CMD_IDP_TO_MFCB_QUERY_DIAL_PLAN = 0x3005;
	private static final short CMD_IDP_TO_MFCB_QUERY_BOD_NUMBER = 0x3003;
	private static final short CMD_IDP_TO_MFCB_OPEN_BOD = 0x3004;
	private static final short CMD_IDP_TO_MFCB_QUERY_RING_GROUP_INFO = 0x1020;
	private static final short CMD_IDP_TO_MFCB_SET_RING_GROUP_INFO = 0x1021;
	private static final short CMD_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL = 0x1022;
	private static final short CMD_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL = 0x1023;
	/**
	 * 0x901A does not fit a positive short, so the cast stores it as a negative value. The header
	 * still comes out right: the short widens to the int 0xFFFF901A, masking with 0xFF00 and
	 * shifting by 8 gives 0x90, and the low mask gives 0x1A, matching the unsigned code.
	 */
	private static final short EVT_IDP_TO_MFCB_URGENTALARM = (short)0x901A;
	/**
	 * All Z-Wave senders near the end of the class share this one event code. What each one asks
	 * for is decided by the payload ZwaveDataProcess returns, not by the code in bytes 20–21.
	 */
	private static final short EVT_IDP_TO_MFCB_ZWAVE_COMMAND = (short)0x9018;

	//Call out
	public static final byte callOutType_Alarm = 1;
	/**
	 * A caller passes the callOutType_ values as callOutType to the call-out query and set
	 * senders, which write it to byte 24. callOutOption_on and callOutOption_off go to byte 25 of
	 * sendSetCallOutOptionsCmd.
	 */
	public static final byte callOutType_StayOut = 2;
	public static final byte callOutOption_on = 1;
	public static final byte callOutOption_off = 2;
	
	/**
	 * doorId_frontDoor and doorId_backDoor are byte values a caller can pass as the door id to the
	 * door and speaker senders. Each of those senders writes the id to byte 24.
	 */
	public static final byte doorId_frontDoor = 1;
	public static final byte doorId_backDoor = 2;
	
	// door bell
	public static final byte NONE_RING = 3;
	public static final byte VIDEO_RING = 1;
	public static final byte PICTURE_RING = 2;
	
	//MCFB Camera Type
	public static final byte IP_CAMERA				= 0x01;
	/**
	 * Camera type bytes a caller can pass as cameraType. The add, edit, authentication-edit and
	 * delete camera senders each write it to byte 24.
	 */
	public static final byte DVR_CAMERA				= 0x02;
	public static final byte NVR_CAMERA				= 0x03;
	
	//IDP edit camera control
	public static final byte EDIT_CAMERA_NAME				= 0x01;
	/**
	 * Values for editCameraType, which both edit senders place at byte 26. sendEditCameraCmd
	 * follows it with one length-prefixed content string, while sendEditCameraAuthenticationCmd
	 * follows it with two.
	 */
	public static final byte EDIT_CAMERA_IP					= 0x02;
	public static final byte EDIT_CAMERA_AUTHEN_NAME		= 0x04;
	public static final byte EDIT_CAMERA_PWD				= 0x05;
	/**
	 * DELETE_CAMERA has the same value as EDIT_CAMERA_NAME. The delete frame writes it in byte 26
	 * but carries no length or content byte, so its messageLength is 3. An edit frame has a
	 * messageLength of 4 plus the content.
	 */
	public static final byte DELETE_CAMERA					= 0x01;
	
	//IDP linkage control
	public static final byte ADD_LINKAGE					= 0x01;
	/**
	 * ADD_LINKAGE and DEL_LINKAGE fill byte 24 of CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO frames.
	 * The add frame then carries four more bytes and the delete frame three, so one message type
	 * has bodies of 5 and 4 bytes.
	 */
	public static final byte DEL_LINKAGE					= 0x02;
	
	//IDP DO Type and Name
	public static final byte DO_NAME						= 0x01;
	/**
	 * DO_NAME, DO_TYPE and DO_DELAYTIME fill byte 25 of CMD_IDP_TO_MFCB_DO_CONTROL frames, right
	 * after the DO id. They select what the rest holds: a length-prefixed name, one type byte, or
	 * one delay byte.
	 */
	public static final byte DO_TYPE						= 0x02;
	public static final byte DO_DELAYTIME					= 0x03;
	
	/**
	 * Size of the single send buffer. It caps a whole frame, head included, at 512 bytes, so a
	 * body must stay within 488 bytes; a longer one makes a write index pass the array end and
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static short sendDataBufSize 			= 512;
	/**
	 * Registered number in int form, set only by sendRegisterCmd through Integer.parseInt and
	 * reused in bytes 4–7 of every later frame. Until that first call it holds Java's default 0.
	 */
	private static int iPhoneNumber;
	/**
	 * messageType and the three length fields below are static scratch values. Each sender
	 * rewrites them before use, so nothing meaningful carries over between frames.
	 */
	private static short messageType;
	/**
	 * Byte count handed to sendDataToMFCB for the current frame. The senders compute it from
	 * packetLength just before writing the head.
	 */
	private static short packageLength;
	private static short packetLength;
	private static short messageLength;
	/**
	 * The one frame buffer that every sender shares. It is never cleared, so bytes past the
	 * current frame's end still hold data from earlier frames. They stay unsent only because the
	 * count given to the socket stops at the current frame's end.
	 */
	private static byte [] sendTcpData 			= new byte [sendDataBufSize];
	
	//IDP sync devices status
	public static final byte DP_SET_STATUS = 0x01;
	public static final byte DP_SET_ATTRIBUTE = 0x03;
	public static final byte DP_SET_NAME = 0x02;
	/**
	 * sendSetDPDelayTimeCmd writes DP_SET_DELAY_TIME in byte 26.
	 */
	public static final byte DP_SET_DELAY_TIME = 0x04;
	/**
	 * Busy flag around frame building: each sender spins while it is true, sets it, builds and
	 * sends, then clears it. sendRegisterCmd clears it in a finally block, and
	 * sendUpdateOneSecurityModeCmd clears it before its early return. Because the senders are
	 * static synchronized, the class lock also keeps two of them from running at once.
	 */
	private static boolean sendingFlag = false;
	
	/**
	 * Passes the buffer and frameLength to TcpClient.sendTcpDataToMFCB. Every failure stays inside
	 * this method: a missing client only prints a line, and an exception from the send prints,
	 * dumps its trace and closes the socket. Callers therefore cannot tell whether a frame left
	 * the device.
	 */
	private synchronized static void sendDataToMFCB(byte [] buffer, short frameLength) {
		TcpClient tcpClient = TcpClient.getTcpClient();
		// getTcpClient can return null. In that case the frame is dropped with a log line and
		// nothing is retried.
		if (null != tcpClient) {
			try {
				tcpClient.sendTcpDataToMFCB(buffer, frameLength);
			} catch (Exception e) {
				System.out.println("Send Tcp socket data Exception");
				e.printStackTrace();
				// The exception is not rethrown, so the calling sender goes on normally and clears
				// sendingFlag after this returns.
				TcpClient.closeTcpSocket();
			}
		} else {
			System.out.println("Get Tcp socket error.");
		}
	}
	
	
	/**
	 * Copies the local MAC text, without its separators, into the head from byte 8 on. It reads
	 * mac, which was loaded from the ini key localmac when the class was initialized, so a later
	 * change to that key is not seen here.
	 */
	public static void writeMac(){
		
		System.out.println("+++++++++++++++mac++++++++++++++++++     "+mac);
		String [] macParts;
		// A MAC containing a dot is split on dots, and anything else is split on colons. A text
		// with neither separator comes back as one part and is copied whole.
		if(mac.contains(".") ){
			macParts = mac.split("\\.");
		}else{
			macParts = mac.split("\\:");
		}
		
			
			// Joining the parts drops the separators. Six parts of two hex digits each give 12
			// characters, which fill bytes 8–19 exactly.
			String newMac = "";
			
			
			for(int i = 0; i< macParts.length; i++){
				newMac +=macParts[i];
			}
			System.out.println("+++++++++++++++newMac++++++++++++++++++     "+newMac);
			// The joined text goes through DataConversion.StringToUTF8Byte and every returned byte
			// is copied. Each byte is also printed to stdout as a signed decimal, so the MAC bytes
			// placed in the head can be read from the log.
			byte[] bNewMac = DataConversion.StringToUTF8Byte(newMac);
			for (byte j=0; j < bNewMac.length;j++){
				sendTcpData[8+j] = bNewMac[j];
				System.out.print(bNewMac[j]+" ");
			}
			System.out.println();
		
	}
	
	/**
	 * Builds and sends the registration frame. Unlike the other senders, it does not check
	 * TcpAcceptData.isRegistered, and it is where iPhoneNumber gets its value. The body holds the
	 * phone number, password, deviceType, firmware version and server IP in that order; every
	 * field except deviceType is a length-prefixed string.
	 */
	public synchronized static void sendRegisterCmd(String phoneNumber,
			String registerPassword,byte deviceType,String firmwareVersion) {
		while(sendingFlag){
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			try {
			// TcpClient.getTcpSocket() is called before any bytes are written. Its return value is
			// not used here.
			TcpClient.getTcpSocket();
			System.out.println("Send CMD_IDP_TO_MFCB_REGISTER.");
			
			//copy phone number length
			iPhoneNumber = Integer.parseInt(phoneNumber);
			byte []  bPhoneNumber = DataConversion.StringToUTF8Byte(phoneNumber);
			// Body layout, with p, w, f and s as the byte lengths of phone, password, firmware and
			// server IP. p is at 24 with the phone from 25, w at 25+p with the password from 26+p,
			// deviceType at 26+p+w, f at 27+p+w with the firmware from 28+p+w, and s at 28+p+w+f
			// with the IP from 29+p+w+f. Each length is cast to one byte.
			sendTcpData[24] = (byte) bPhoneNumber.length;
			for (byte i=0; i < bPhoneNumber.length;i++){
				sendTcpData[25 + i] = bPhoneNumber[i];
			}

			//copy register password length
			byte []  bRegisterPassword = DataConversion.StringToUTF8Byte(registerPassword);
			sendTcpData[25 + bPhoneNumber.length] = (byte) bRegisterPassword.length;
			for (byte i=0; i < bRegisterPassword.length;i++){
				sendTcpData[26 + bPhoneNumber.length + i] = bRegisterPassword[i];
			}
			
			sendTcpData[26 + bPhoneNumber.length + bRegisterPassword.length] = deviceType;
			//copy firmware version length
			byte []  bFirmwareVersion = DataConversion.StringToUTF8Byte(firmwareVersion);
			sendTcpData[27 + bPhoneNumber.length + bRegisterPassword.length] = (byte) bFirmwareVersion.length;
			for (byte i=0; i < bFirmwareVersion.length;i++){
				sendTcpData[28 + bPhoneNumber.length + bRegisterPassword.length + i] = bFirmwareVersion[i];
			}
			// serverRealIp is read through length() for the log line, so it must be non-null when
			// this sender runs. A null throws NullPointerException here, and the finally still
			// clears the flag.
			System.out.println("TcpClient.serverRealIp =="+TcpClient.serverRealIp+"  length :"+TcpClient.serverRealIp.length());
			byte[] bserverIp = DataConversion.StringToUTF8Byte(TcpClient.serverRealIp);
			sendTcpData[28 + bPhoneNumber.length + bRegisterPassword.length + bFirmwareVersion.length] = (byte) bserverIp.length;
			for (byte i=0; i < bserverIp.length;i++){
				sendTcpData[29 + bPhoneNumber.length + bRegisterPassword.length + bFirmwareVersion.length + i] = bserverIp[i];

			}
			
			messageType = CMD_IDP_TO_MFCB_REGISTER;
			// The body is five fixed bytes (four lengths plus deviceType) plus the four strings.
			// For a 4-byte phone, 2-byte password, 3-byte firmware text and 8-byte IP text:
			// 5+4+2+3+8 = 22, packetLength 26, and 46 bytes sent, with the last body byte at index
			// 45.
			messageLength = (short) (5+bPhoneNumber.length+bRegisterPassword.length+bFirmwareVersion.length+bserverIp.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			// PROTOCOL_VERSION 0x0001 makes byte 0 = 0x00 and byte 1 = 0x01 in every frame.
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			// The int is written most significant byte first: 12345678 is 0x00BC614E and goes out
			// as 0x00, 0xBC, 0x61, 0x4E. When the top bit is set the shift sign-extends, but the
			// byte cast keeps only the low eight bits, so the bytes are still right.
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			// writeMac runs after the body and before bytes 20–23 are written. It writes from byte 8
			// on, and a 12-byte MAC text stops at 19.
			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);

			// packageLength equals messageLength + 24, so the count covers the head and this body
			// and nothing else left in the buffer.
			sendDataToMFCB(sendTcpData, packageLength);
			} finally {
				// Runs whether the frame was sent, dropped or the build threw, so a failed
				// registration never leaves the flag set.
				sendingFlag = false;
			}
		}
	}
	
	
			
	/**
	 * Door command without a password: two body bytes, the door id and 0 at byte 25. The overload
	 * below sends 1 at byte 25 and adds a password.
	 */
	public synchronized static void sendOpenDoorCmd(byte bDoorId) {
		while (sendingFlag) {

		}
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		// Sending depends on TcpAcceptData.isRegistered, which this class never sets. When it is
		// false no frame is built, and the only trace is a console line.
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_OPEN_DOOR.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_OPEN_DOOR;
			messageLength = 2;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);
			
			writeMac();
			
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			
			//copy door id
			sendTcpData[24] = bDoorId;
			// Byte 25 is written on every call because the buffer may still hold a value an
			// earlier frame left at that index.
			sendTcpData[25] = 0;

		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		// Cleared after both branches, so an unregistered call does not block the next sender.
		sendingFlag = false;
	}
	}


	
	/**
	 * Password form of the open-door command: door id at 24, 1 at 25, the password length at 26
	 * and the password bytes from 27.
	 */
	public synchronized static void sendOpenDoorCmd(byte bDoorId,String password) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			
			if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_OPEN_DOOR.");
			
			// The password is written before the head. The order of writes inside the buffer does
			// not matter, because nothing is sent until sendDataToMFCB at the end.
			byte [] openDoorPassword = DataConversion.StringToUTF8Byte(password);
			sendTcpData[26] = (byte) openDoorPassword.length;
			for(byte i=0;i<openDoorPassword.length;i++){
				sendTcpData[27 + i] = openDoorPassword[i];
			}
			//copy message type
			messageType = CMD_IDP_TO_MFCB_OPEN_DOOR;
			// The body is three fixed bytes plus the password. A 4-byte password gives
			// messageLength 7, packetLength 11 and 31 bytes sent, with the password in bytes
			// 27–30.
			messageLength = (short) (3 + openDoorPassword.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			//copy door id

			sendTcpData[24] = bDoorId;
			sendTcpData[25] = 1;
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	

	
	/**
	 * Door status query with one body byte, the door id at 24, so 25 bytes go out.
	 */
	public synchronized static void sendQueryDoorCmd(byte bDoorId) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_DOOR_STATUS.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_DOOR_STATUS;
			messageLength = 1;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			//copy door id
			sendTcpData[24] = bDoorId;
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Sends two length-prefixed strings, where o is the old password's byte length. The old
	 * password's length is at 24 with its bytes from 25, and the new password's length is at 25+o
	 * with its bytes from 26+o.
	 */
	public synchronized static void sendChangeSecurityPasswordCmd(String oldPassword,String newPassword) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD.");
			
			//copy old password length
			byte []  bOldPassword = DataConversion.StringToUTF8Byte(oldPassword);
			sendTcpData[24] = (byte) bOldPassword.length;
			for (byte i=0; i < bOldPassword.length;i++){
				sendTcpData[25 + i] = bOldPassword[i];
			}

			//copy new password length
			byte []  bNewPassword = DataConversion.StringToUTF8Byte(newPassword);
			sendTcpData[25 + bOldPassword.length] = (byte) bNewPassword.length;
			for (byte i=0; i < bNewPassword.length;i++){
				sendTcpData[26 + bOldPassword.length + i] = bNewPassword[i];
			}
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD;
			// The body is two length bytes plus both strings. Old and new passwords of 4 bytes
			// each give 2+4+4 = 10, packetLength 14, body bytes 24–33 and 34 bytes sent.
			messageLength = (short)(2+bOldPassword.length+bNewPassword.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Sends one length-prefixed password: its length at 24 and its bytes from 25.
	 */
	public synchronized static void sendCheckSecurityPasswordCmd(String password) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD.");
			
			//copy password length
			byte []  bPassword = DataConversion.StringToUTF8Byte(password);
			sendTcpData[24] = (byte) bPassword.length;
			for (byte i=0; i < bPassword.length;i++){
				sendTcpData[25 + i] = bPassword[i];
			}
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD;
			// The body is one length byte plus the password. A 6-byte password gives messageLength
			// 7 and 31 bytes sent.
			messageLength = (short)(1+bPassword.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);
			

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Add alarm linkage: ADD_LINKAGE, DPId, gearType, DOId and controlContent fill bytes 24–28, a
	 * 5-byte body.
	 */
	public synchronized static void sendAddLinkageCmd(byte DPId,byte gearType,byte DOId,byte controlContent) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO, add.");
				
				//copy message type
				messageType = CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO;
				// Fixed 5-byte body, so packetLength is 9 and 29 bytes are sent.
				messageLength = 5;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);
				
				sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
				//copy packet length
				sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte)(packetLength & 0x000000FF);
				//copy phone number
				sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);
				
				writeMac();
				

				sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte)(messageType & 0x000000FF);
				sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte)(messageLength & 0x000000FF);
				
				// Byte 24 is ADD_LINKAGE here and DEL_LINKAGE in sendDelLinkageCmd. Both use
				// CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO, so this byte and the body length are
				// what tell the two apart.
				sendTcpData[24] = ADD_LINKAGE;
				sendTcpData[25] = DPId;
				sendTcpData[26] = gearType;
				sendTcpData[27] = DOId;
				sendTcpData[28] = controlContent;
				
			
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
		}
	/**
	 * Command with an empty body: messageLength 0, packetLength 4, and exactly the 24 head bytes
	 * are sent, whatever the buffer holds beyond them.
	 */
	public synchronized static void sendClearAlarmSoundCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_CLEAR_ALARM_SOUND.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_CLEAR_ALARM_SOUND;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Removes a linkage under the same message type as sendAddLinkageCmd but without the
	 * controlContent byte. DEL_LINKAGE, DPId, gearType and DOId go in bytes 24–27.
	 */
	public synchronized static void sendDelLinkageCmd(byte DPId,byte gearType,byte DOId) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO, Delete.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO;
			// Four body bytes, so 28 bytes are sent. Byte 28 may still hold an earlier add's
			// controlContent, but the count stops before it.
			messageLength = 4;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			sendTcpData[24] = DEL_LINKAGE;
			sendTcpData[25] = DPId;
			sendTcpData[26] = gearType;
			sendTcpData[27] = DOId;

			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Empty-body query: only the 24 head bytes are sent, with
	 * CMD_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO in bytes 20–21.
	 */
	public synchronized static void sendQueryAlarmLinkageCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	

	
	/**
	 * Card list query with an empty body. It has the same 24-byte frame as the other empty queries
	 * and differs only in bytes 20–21.
	 */
	public synchronized static void sendQueryCardCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_CARD_INFO.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_CARD_INFO;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Card operation with one body byte, actionType at 24, passed through unchanged; 25 bytes are
	 * sent.
	 */
	public synchronized static void sendAddCardCmd(byte actionType) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_ADD_CARD_OPERATION.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_ADD_CARD_OPERATION;
			messageLength = 1;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);
			
			writeMac();

			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			sendTcpData[24] = actionType;
			

		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Edits one card, with c and n as the byte lengths of id and name. The id length is at 24 with
	 * the id from 25, the name length at 25+c with the name from 26+c, attributeType at 26+c+n and
	 * status at 27+c+n.
	 */
	public synchronized static void sendEditCardCmd(String cardId,String cardName,byte attributeType,byte status) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			
			if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_EDIT_SINGLE_CARD.");
			
			byte []  bCardId = DataConversion.StringToUTF8Byte(cardId);
			sendTcpData[24] = (byte) bCardId.length;
			for (byte i=0; i < bCardId.length;i++){
				sendTcpData[i + 25] = bCardId[i];
			}
			byte []  bCardName = DataConversion.StringToUTF8Byte(cardName);
			sendTcpData[25 + bCardId.length] = (byte) bCardName.length;
			for (byte i=0; i < bCardName.length;i++){
				sendTcpData[26 + bCardId.length + i] = bCardName[i];
			}
			sendTcpData[26 + bCardId.length + bCardName.length] = attributeType;
			sendTcpData[27 + bCardId.length + bCardName.length] = status;
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_EDIT_SINGLE_CARD;
			// The body is two length bytes and two trailing bytes plus the strings. A 4-byte id
			// and 4-byte name give 4+4+4 = 12, with attributeType at 34, status at 35, and 36
			// bytes sent.
			messageLength = (short) (4 + bCardId.length + bCardName.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Empty-body query for detect point status; 24 bytes are sent.
	 */
	public synchronized static void sendQueryDPStatusCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_DETECT_POINT_STATUS.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_DETECT_POINT_STATUS;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * One body byte, securityMode at 24, sent as given with no range check in this method.
	 */
	public synchronized static void sendSetSecurityModeCmd(byte securityMode) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_SET_SECURITY_MODE.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_SET_SECURITY_MODE;
			messageLength = 1;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			sendTcpData[24] = securityMode ;
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Set one detect point's delay: modeId at 24, DPId at 25, DP_SET_DELAY_TIME at 26, then delayTime
	 * big-endian in 27–28. For example, a delay of 300 goes out as 0x01, 0x2C.
	 */
	public synchronized static void sendSetDPDelayTimeCmd(byte modeId,byte DPId,short delayTime) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
		System.out.println("Send CMD_IDP_TO_MFCB_SET_SINGLE_DETECT_POINT, Delay time.");
		
		//copy message type
		messageType = CMD_IDP_TO_MFCB_SET_SINGLE_DETECT_POINT;
		messageLength = 5;
		packetLength = (short) (messageLength + 4);
		packageLength = (short) (packetLength + 20);
		
		sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
		sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
		//copy packet length
		sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
		sendTcpData[3] = (byte)(packetLength & 0x000000FF);
		//copy phone number
		sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
		sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
		sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
		sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

		writeMac();
		sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
		sendTcpData[21] = (byte)(messageType & 0x000000FF);
		sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
		sendTcpData[23] = (byte)(messageLength & 0x000000FF);

		
		sendTcpData[24] = modeId;
		sendTcpData[25] = DPId;
		sendTcpData[26] = DP_SET_DELAY_TIME;
		// The short is widened to int before masking, so a negative delay still yields its
		// two's-complement bytes: -1 goes out as 0xFF, 0xFF.
		sendTcpData[27] = (byte) ((delayTime & 0xff00) >> 8);
		sendTcpData[28] = (byte) ((delayTime & 0xff));
 
		sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Validates input before sendUpdateOneSecurityModeCmd writes anything. The detect point count
	 * must be at least 1 and within every per-point array read, each name length must be
	 * non-negative and within its name array, and the frame must fit the 512-byte buffer. modeId
	 * must already be a valid first index of DPSettingStatus, DPAttribute and DPDelaySwitch, since
	 * it is used to index them here.
	 */
	private static boolean detectPointsFitBuffer(byte modeId) {
		int count = TcpProcessAcceptedData.DPNumber;
		// Refusing a count of 0 or less also lets the caller read index DPNumber-1 after its loop.
		if (count <= 0 || count > TcpProcessAcceptedData.DPNameLength.length
				|| count > TcpProcessAcceptedData.dpId.length
				|| count > TcpProcessAcceptedData.DPName.length
				|| count > TcpProcessAcceptedData.DPType.length
				|| count > TcpProcessAcceptedData.DPSettingStatus[modeId].length
				|| count > TcpProcessAcceptedData.DPAttribute[modeId].length
				|| count > TcpProcessAcceptedData.DPDelaySwitch[modeId].length) {
			return false;
		}
		// size starts at 26: the 24 head bytes plus modeId and the count byte. Each point adds 6
		// fixed bytes (id, name length, type, status, attribute, delay switch) plus its name. Two
		// points with 3- and 5-byte names give 26+9+11 = 46.
		int size = 26;
		for (int k = 0; k < count; k++) {
			int nameLength = TcpProcessAcceptedData.DPNameLength[k];
			if (nameLength < 0 || TcpProcessAcceptedData.DPName[k] == null
					|| nameLength > TcpProcessAcceptedData.DPName[k].length) {
				return false;
			}
			size += 6 + nameLength;
		}
		// The sum equals the byte count the sender will pass to the socket, so a true result means
		// every write index stays below 512.
		return size <= sendTcpData.length;
	}
	
	/**
	 * Sends every detect point of one security mode from the tables in TcpProcessAcceptedData.
	 * modeId goes at 24 and the point count at 25, followed by one entry per point packed back to
	 * back.
	 */
	public synchronized static void sendUpdateOneSecurityModeCmd(byte modeId) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_UPDATE_ONE_SECURITY_MODE.");
			
			// Refused input leaves without sending. The flag is cleared here because the return
			// skips the usual reset at the end.
			if (!detectPointsFitBuffer(modeId)) {
				System.out.println("Detect point data does not fit send buffer.");
				sendingFlag = false;
				return;
			}
			
			short iOffset = 0;
			byte i;
			//copy message type
			messageType = CMD_IDP_TO_MFCB_UPDATE_ONE_SECURITY_MODE;
			
			sendTcpData[24] = modeId;
			// DPNumber is written as the count byte; detectPointsFitBuffer has already required it
			// to be at least 1.
			sendTcpData[25] = TcpProcessAcceptedData.DPNumber;

			for (i = 0; i < TcpProcessAcceptedData.DPNumber; i++) {

				// Each entry's start is recomputed by summing the sizes of the entries before it,
				// so entry i starts at 26 plus the sum of 6 + DPNameLength[m] for m < i. With
				// names of 3 and 5 bytes, the second entry starts at 26+9 = 35.
				iOffset = 0;
				
				// offset of this detect point: sum of the sizes of all previous entries
				for (byte m = i; m > 0; m--) {
					iOffset += 6 + TcpProcessAcceptedData.DPNameLength[m - 1];

				}

				// Entry layout, with L the name length and offsets relative to 26 + iOffset: id at
				// +0, L at +1, name from +2, type at +2+L, status at +3+L, attribute at +4+L and
				// delay switch at +5+L.
				sendTcpData[26 + iOffset] = TcpProcessAcceptedData.dpId[i];
				sendTcpData[27 + iOffset] = TcpProcessAcceptedData.DPNameLength[i];

				for (byte j = 0; j < TcpProcessAcceptedData.DPNameLength[i]; j++) {
					sendTcpData[28 + iOffset + j] = TcpProcessAcceptedData.DPName[i][j];
				}
				sendTcpData[28 + iOffset + TcpProcessAcceptedData.DPNameLength[i]] = TcpProcessAcceptedData.DPType[i];
				// A stored status of 3 is sent as 2; every other value goes out unchanged.
				if(TcpProcessAcceptedData.DPSettingStatus[modeId][i] == 3){
					sendTcpData[29 + iOffset + TcpProcessAcceptedData.DPNameLength[i]] = 2;
				}else{
				sendTcpData[29 + iOffset + TcpProcessAcceptedData.DPNameLength[i]] = TcpProcessAcceptedData.DPSettingStatus[modeId][i];
				}
				sendTcpData[30 + iOffset + TcpProcessAcceptedData.DPNameLength[i]] = TcpProcessAcceptedData.DPAttribute[modeId][i];
				sendTcpData[31 + iOffset + TcpProcessAcceptedData.DPNameLength[i]] = TcpProcessAcceptedData.DPDelaySwitch[modeId][i];
				
				
			}
			// After the loop, i equals DPNumber and iOffset still holds the last entry's start. So
			// 8 + iOffset + the last name length covers the two leading bytes, all earlier entries
			// and the 6 + L of the last one. For names of 3 and 5: 8+9+5 = 22, packetLength 26,
			// and 46 bytes sent, matching detectPointsFitBuffer's size.
			messageLength = (short) (8 + iOffset + TcpProcessAcceptedData.DPNameLength[i-1]);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			

			
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Empty-body query for the detect point list; 24 bytes are sent.
	 */
	public synchronized static void sendQueryDetectPointCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_DETECT_POINT.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_DETECT_POINT;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Sends the date text as one length-prefixed string, its length at 24 and its bytes from 25,
	 * with no format check here. A 10-byte date text gives messageLength 11 and 35 bytes sent.
	 */
	public synchronized static void sendQueryAlarmHistoryCmd(String alarmDate) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_ALARM_HISTORY.");
			
			//copy alarm date length
			byte []  bAlarmDate = DataConversion.StringToUTF8Byte(alarmDate);
			sendTcpData[24] = (byte) bAlarmDate.length;
			for (byte i=0; i < bAlarmDate.length;i++){
				sendTcpData[25 + i] = bAlarmDate[i];
			}
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_ALARM_HISTORY;
			messageLength = (short) (1+bAlarmDate.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Keep-alive with an empty body. Like every sender except registration, it sends nothing while
	 * TcpAcceptData.isRegistered is false.
	 */
	public synchronized static void sendKeepAliveCmd() {

		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_KEEP_ALIVE.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_KEEP_ALIVE;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}
	
	/**
	 * Empty-body request under code 0x101E; only the head is sent.
	 */
	public synchronized static void sendGetZWaveAuthenticationInfoCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_GET_ZWAVE_AUTHENTICATION_INFO.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_GET_ZWAVE_AUTHENTICATION_INFO;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Empty-body query; 24 bytes are sent.
	 */
	public synchronized static void sendQueryUpgradeInfoCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_UPGRADE_INFO.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_UPGRADE_INFO;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	
	}
	/**
	 * Empty-body camera list query; 24 bytes are sent.
	 */
	public synchronized static void sendQueryCameraCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_CAM.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_CAM;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy pakcet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Adds a camera: cameraType at 24, then five length-prefixed strings in the order name, IP,
	 * port, authentication name, authentication password. The port travels as text, not as a
	 * number.
	 */
	public synchronized static void sendAddCameraCmd(byte cameraType,String cameraName,String cameraIp,String port,String cameraAuthenticationName,String cameraAuthenticationPWD) {

		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_ADD_CAM.");
			
			//copy camera name length
			byte []  bCameraName = DataConversion.StringToUTF8Byte(cameraName);
			// The strings start at 25 because byte 24 is kept for cameraType, which is written
			// after the head near the end of the method.
			sendTcpData[25] = (byte) bCameraName.length;
			for (byte i=0; i < bCameraName.length;i++){
				sendTcpData[26 + i] = bCameraName[i];
			}
			//copy camera ip length
			byte []  bCameraIp = DataConversion.StringToUTF8Byte(cameraIp);
			sendTcpData[26 + bCameraName.length] = (byte) bCameraIp.length;

			for (byte i=0; i < bCameraIp.length;i++){
				sendTcpData[27 + bCameraName.length + i] = bCameraIp[i];
			}
			//copy camera port length
			byte []  bCameraPort = DataConversion.StringToUTF8Byte(port);
			sendTcpData[27 + bCameraName.length + bCameraIp.length] = (byte) bCameraPort.length;
			
			
			
			for (byte i=0; i < bCameraPort.length;i++){
				sendTcpData[28 + bCameraName.length + bCameraIp.length +i] = bCameraPort[i];
			}
			
			//copy camera authentication name length
			byte []  bCameraAuthenticationName = DataConversion.StringToUTF8Byte(cameraAuthenticationName);
			sendTcpData[28 + bCameraName.length + bCameraIp.length + bCameraPort.length] = (byte) bCameraAuthenticationName.length;
			
			
			for (byte i=0; i < bCameraAuthenticationName.length;i++){
				sendTcpData[29 + bCameraName.length + bCameraIp.length + i + bCameraPort.length] = bCameraAuthenticationName[i];
			}
			//copy camera authentication password length
			byte []  bCameraAuthenticationPWD = DataConversion.StringToUTF8Byte(cameraAuthenticationPWD);
			sendTcpData[29 + bCameraName.length + bCameraIp.length + bCameraAuthenticationName.length + bCameraPort.length]= (byte) bCameraAuthenticationPWD.length;
			
			
			for (byte i=0; i < bCameraAuthenticationPWD.length;i++){
				sendTcpData[30 + bCameraName.length + bCameraIp.length + bCameraAuthenticationName.length + bCameraPort.length +i] = bCameraAuthenticationPWD[i];
			}
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_ADD_CAM;
			// The body is cameraType and five length bytes plus the strings. A 4-byte name, 8-byte
			// IP, 3-byte port and one-byte user name and password give 6+17 = 23, the last
			// password byte at index 46, and 47 bytes sent.
			messageLength = (short) (6 + bCameraName.length + bCameraIp.length
					+ bCameraPort.length + bCameraAuthenticationName.length
					+ bCameraAuthenticationPWD.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			//copy camera type
			sendTcpData[24] = cameraType;

		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Changes one camera field: cameraType, cameraId and editCameraType in bytes 24–26, then one
	 * length-prefixed content string with its length at 27 and its bytes from 28.
	 */
	public synchronized static void sendEditCameraCmd(byte cameraType,byte cameraId,byte editCameraType,String editContent) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM, Change.");
			
			//copy camera content length
			byte []  bEditContent = DataConversion.StringToUTF8Byte(editContent);
			sendTcpData[27] = (byte) bEditContent.length;
			for (byte i=0; i < bEditContent.length;i++){
				sendTcpData[i + 28] = bEditContent[i];
			}
			
			// The body is three id bytes and one length byte plus the content. An 8-byte IP text
			// gives messageLength 12 and 36 bytes sent.
			messageLength = (short) (bEditContent.length + 4);
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			//copy camera type
			sendTcpData[24] = cameraType;
			sendTcpData[25] = cameraId;
			sendTcpData[26] = editCameraType;

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Same head and first three body bytes as sendEditCameraCmd, but with two length-prefixed
	 * strings, where o is the old value's byte length. The old value's length is at 27 with its
	 * bytes from 28, and the new value's length is at 28+o with its bytes from 29+o.
	 */
	public synchronized static void sendEditCameraAuthenticationCmd(byte cameraType,byte cameraId,byte editCameraType,String oldAuthentication,String newAuthentication) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM, Change.");
			
			//copy camera old authentication length
			byte []  bOldAuthentication = DataConversion.StringToUTF8Byte(oldAuthentication);
			sendTcpData[27] = (byte) bOldAuthentication.length;
			for (byte i=0; i < bOldAuthentication.length;i++){
				sendTcpData[i + 28] = bOldAuthentication[i];
			}
			//copy camera new authentication length
			byte []  bNewAuthentication = DataConversion.StringToUTF8Byte(newAuthentication);
			sendTcpData[bOldAuthentication.length + 28] = (byte) bNewAuthentication.length;
			for (byte i=0; i < bNewAuthentication.length;i++){
				sendTcpData[bOldAuthentication.length + 29 + i] = bNewAuthentication[i];
			}
			
			// The body is three id bytes and two length bytes plus both strings. Old and new
			// values of 5 bytes each give 5+5+5 = 15 and 39 bytes sent.
			messageLength = (short) (5 + bOldAuthentication.length + bNewAuthentication.length);
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			//copy camera type
			sendTcpData[24] = cameraType;
			sendTcpData[25] = cameraId;
			sendTcpData[26] = editCameraType;
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Delete camera: type, id and DELETE_CAMERA go in 24–26 with no content, a 3-byte body.
	 */
	public synchronized static void sendDeleteCameraCmd(byte cameraType,byte cameraId) {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM, Delete.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM;
			messageLength = 3;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
			//copy camera type
			sendTcpData[24] = cameraType;
			sendTcpData[25] = cameraId;
			sendTcpData[26] = DELETE_CAMERA;

		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	/**
	 * Empty-body command; only the head, with code 0x1014 in bytes 20–21, is sent.
	 */
	public synchronized static void sendResetDefaultCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_RESET_DEFAULT.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_RESET_DEFAULT;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	
	
	/**
	 * Re-registers when TcpClient.testSocketStatus() returns false and the ini key register holds
	 * "1"; otherwise it only logs. This method is not synchronized, but sendRegisterCmd is, so the
	 * frame is still built under the class lock.
	 */
	public static void sendCheckSocketRegisterCmd() {
		System.out.println("Send Check Socket Register cmd.");
		if ( false == TcpClient.testSocketStatus()) { // If socket is not
														// inistialled.
			if ("1".equals(FileUtils.getIniKey("register"))) {
				System.out.println("First register after reboot");
				System.out.println("username is "
						+ FileUtils.getIniKey("phonenum"));
				// Registration is replayed from the ini keys phonenum and registerpassword, the
				// device type from RegisterActivity, and a fixed firmware version string. phonenum
				// must parse as an int, or sendRegisterCmd throws.
				TcpSendData.sendRegisterCmd(FileUtils.getIniKey("phonenum"),
						FileUtils.getIniKey("registerpassword"),
						RegisterActivity.getDeviceType(), "Ehome3.5_r2970");
			} else {
				System.out.println("Unregister after reboot");
			}
		} else {
			System.out.println("Socket inistial");
		}
		
	}
	
	/**
	 * Empty-body query of the current security mode; 24 bytes are sent.
	 */
	public synchronized static void sendQueryCurrentSecurityModeCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_MODE.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_MODE;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	/**
	 * DO control, type form: DOId at 24, DO_TYPE at 25 and setType at 26. The body is a fixed 3
	 * bytes, so 27 bytes are sent.
	 */
	public synchronized static void sendChangeDOTypeCmd(byte DOId,byte setType) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_DO_CONTROL, Type.");

				// copy message type
				messageType = CMD_IDP_TO_MFCB_DO_CONTROL;
				messageLength = 3;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);

				sendTcpData[24] = DOId;
				sendTcpData[25] = DO_TYPE;
				sendTcpData[26] = setType;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}

	/**
	 * DO control, name form: DOId at 24 and DO_NAME at 25, then the name length at 26 and its
	 * bytes from 27.
	 */
	public synchronized static void sendChangeDONameCmd(byte DOId,String setName) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_DO_CONTROL, Name.");
				
				byte[] bEditName = DataConversion.StringToUTF8Byte(setName);
				sendTcpData[26] = (byte) bEditName.length;
				for (byte i = 0; i < bEditName.length; i++) {
					sendTcpData[i + 27] = bEditName[i];
				}
				// copy message type
				messageType = CMD_IDP_TO_MFCB_DO_CONTROL;
				// The body is three fixed bytes plus the name. A 6-byte name gives messageLength 9
				// and 33 bytes sent.
				messageLength = (short) (3+bEditName.length);
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);

				sendTcpData[24] = DOId;
				sendTcpData[25] = DO_NAME;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}

	/**
	 * DO control, delay form: DOId, DO_DELAYTIME and one delay byte in 24–26, so the delay is a
	 * single byte value.
	 */
	public synchronized static void sendChangeDODelayTimeCmd(byte DOId,byte DODelayTime) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_DO_CONTROL, Type.");

				// copy message type
				messageType = CMD_IDP_TO_MFCB_DO_CONTROL;
				messageLength = 3;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);

				
				sendTcpData[24] = DOId;
				sendTcpData[25] = DO_DELAYTIME;
				sendTcpData[26] = DODelayTime;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
	/**
	 * DO control carrying both type and name: DOId at 24, the value 25 at 25 and setType at 26,
	 * then the name length at 27 and the name from 28.
	 */
	public synchronized static void sendChangeDOTypeAndName(byte DOId,byte setType,String setName) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_DO_CONTROL, Name and type.");
				byte[] bEditName = DataConversion.StringToUTF8Byte(setName);
				sendTcpData[27] = (byte) bEditName.length;
				for (byte i = 0; i < bEditName.length; i++) {
					sendTcpData[i + 28] = bEditName[i];
				}
				// copy message type
				messageType = CMD_IDP_TO_MFCB_DO_CONTROL;
				// The body is four fixed bytes plus the name, one more than sendChangeDONameCmd
				// because setType sits before the name. A 6-byte name gives 10 and 34 bytes sent.
				messageLength = (short) (4+bEditName.length);
				
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);

				sendTcpData[24] = DOId;
				// Byte 25 holds the literal 25 in this form, where the single-field DO senders put
				// DO_NAME, DO_TYPE or DO_DELAYTIME.
				sendTcpData[25] = 25;
				sendTcpData[26] = setType;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
	/**
	 * Empty-body synchronize command; 24 bytes are sent.
	 */
	public synchronized static void sendSynchronizeDeviceCmd() {
		while (sendingFlag) {
			
		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_SYNCHRONIZE_DEVICE.");
			
			//copy message type
			messageType = CMD_IDP_TO_MFCB_SYNCHRONIZE_DEVICE;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);
			
			sendTcpData[0] = (byte)(PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte)(PROTOCOL_VERSION & 0x00FF);
			//copy packet length
			sendTcpData[2] = (byte)((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte)(packetLength & 0x000000FF);
			//copy phone number
			sendTcpData[4] = (byte)((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte)((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte)((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte)(iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte)((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte)(messageType & 0x000000FF);
			sendTcpData[22] = (byte)((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte)(messageLength & 0x000000FF);
			
		
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
	}
	
	/**
	 * Empty-body DO query; 24 bytes are sent.
	 */
	public synchronized static void sendQueryDOCmd() {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_QUERY_DO.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_QUERY_DO;
				messageLength = 0;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);

				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
	/**
	 * Empty-body community message query with code 0x3000 in bytes 20–21.
	 */
	public synchronized static void sendQueryCommunityMsgCmd() {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE;
				messageLength = 0;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);

				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
	/**
	 * Deletes one message, with msgId at 24 as the only body byte. sendDeleteAllCommunityMsgCmd
	 * uses the same code and puts 0x00 there, so a msgId of 0 here produces the same frame as
	 * delete-all.
	 */
	public synchronized static void sendDeleteSingleCommunityMsgCmd(byte msgId) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE;
				messageLength = 1;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);
				sendTcpData[24] = msgId;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}	
	}
	
	/**
	 * Same frame as the single delete, with byte 24 fixed at 0x00.
	 */
	public synchronized static void sendDeleteAllCommunityMsgCmd() {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE;
				messageLength = 1;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);
				sendTcpData[24] = 0x00;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}	
	}
	
	/**
	 * Reads one message: msgId at 24, and 25 bytes are sent.
	 */
	public synchronized static void sendReadOneCommunityMsgCmd(byte msgId) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE;
				messageLength = 1;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);
				sendTcpData[24] = msgId;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
	/**
	 * Queries call-out options for the one callOutType written at 24.
	 */
	public synchronized static void sendQueryCallOutOptionsCmd(byte callOutType) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS;
				messageLength = 1;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);
				sendTcpData[24] = callOutType;
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
	/**
	 * Sets the option for one call-out type: callOutType at 24 and callOutOption at 25, with 26
	 * bytes sent.
	 */
	public synchronized static void sendSetCallOutOptionsCmd(byte callOutType,byte callOutOption) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS;
				messageLength = 2;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);
				sendTcpData[24] = callOutType;
				sendTcpData[25] = callOutOption;

				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}
	
/**
 * Queries the call-out numbers for the callOutType written at 24.
 */
public synchronized static void sendQueryCallOutNumCmd(byte callOutType) {
		while (sendingFlag) {

		};
		// If sending cmd, return ;
		if (sendingFlag == false) {
			sendingFlag = true;
			if (TcpAcceptData.isRegistered == true) {
				System.out.println("Send CMD_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER.");
				
				// copy message type
				messageType = CMD_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER;
				messageLength = 1;
				packetLength = (short) (messageLength + 4);
				packageLength = (short) (packetLength + 20);

				sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
				sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
				// copy packet length
				sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
				sendTcpData[3] = (byte) (packetLength & 0x000000FF);
				// copy phone number
				sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
				sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
				sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
				sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

				writeMac();
				sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
				sendTcpData[21] = (byte) (messageType & 0x000000FF);
				sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
				sendTcpData[23] = (byte) (messageLength & 0x000000FF);
				sendTcpData[24] = callOutType;
				
				sendDataToMFCB(sendTcpData, packageLength);
			} else {
				System.out.println("Have not registered.");
			}
			sendingFlag = false;
		}
	}

/**
 * Sets one call-out number: callOutType at 24 and index at 25, then the number as a
 * length-prefixed string with its length at 26 and its bytes from 27.
 */
public synchronized static void sendSetCallOutNumCmd(byte callOutType,byte index,String callOutNum) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER.");
			
			
			byte[] bCallOutNum = DataConversion.StringToUTF8Byte(callOutNum);
			sendTcpData[26] = (byte) bCallOutNum.length;
			for (byte i = 0; i < bCallOutNum.length; i++) {
				sendTcpData[i + 27] = bCallOutNum[i];
			}
			// copy message type
			messageType = CMD_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER;
			// The body is three fixed bytes plus the number. An 11-byte number gives messageLength
			// 14, packetLength 18 and 38 bytes sent.
			messageLength = (short) (3 + bCallOutNum.length);
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);
			sendTcpData[24] = callOutType;
			sendTcpData[25] = index;

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Empty-body dial plan query; 24 bytes are sent.
 */
public synchronized static void sendQueryDialPlanCmd() {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_DIAL_PLAN.");
			
			// copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_DIAL_PLAN;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);
			
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Empty-body query; 24 bytes are sent with code 0x3003 in bytes 20–21.
 */
public synchronized static void sendQueryBodNumCmd() {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_BOD_NUMBER.");
			
			// copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_BOD_NUMBER;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);
			
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Sends the given number in a fixed 21-byte field from byte 24, zero-padded at the end. The body
 * length is 21 whatever the number's length.
 */
public synchronized static void sendOpenBodCmd(String bodnum) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_OPEN_BOD.");
			
			// copy message type
			messageType = CMD_IDP_TO_MFCB_OPEN_BOD;
			byte[] bbodNum = DataConversion.StringToUTF8Byte(bodnum);
			System.arraycopy(bbodNum, 0, sendTcpData,24, bbodNum.length);
			// The padding array has 21 minus the number's length in bytes. A number longer than 21
			// bytes makes that size negative, and new throws NegativeArraySizeException before
			// anything is sent. A 4-byte number is followed by 17 zero bytes, ending at index 44.
			System.arraycopy(new byte[21-bbodNum.length],0,sendTcpData,24+bbodNum.length,21-bbodNum.length);
			// Fixed body: packetLength 25 and 45 bytes sent.
			messageLength = 21;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);
	
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Empty-body ring group query; 24 bytes are sent.
 */
public synchronized static void sendQueryRingGroupInfoCmd() {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
		System.out.println("Send CMD_IDP_TO_MFCB_QUERY_RING_GROUP_INFO.");
			
			// copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_RING_GROUP_INFO;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);	
			
			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}	

/**
 * Sets the ring group: currentGroupType at 24, the device count at 25, then one byte pair of
 * number and toggle per device. The count comes from deviceNumber alone, so deviceToggle must have
 * at least as many entries.
 */
public synchronized static void sendSetRingGroupInfoCmd(byte currentGroupType,byte[] deviceNumber,byte[] deviceToggle) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
		System.out.println("Send CMD_IDP_TO_MFCB_SET_RING_GROUP_INFO.");
		// copy message type
		messageType = CMD_IDP_TO_MFCB_SET_RING_GROUP_INFO;
		byte deviceAmount = (byte) deviceNumber.length;
		for(byte i = 0;i<deviceAmount;i++){
			// Pair i sits at 26+2i and 27+2i. Three devices fill 26–31, giving messageLength 2+6 =
			// 8 and 32 bytes sent.
			sendTcpData[26+2*i] = deviceNumber[i];
			sendTcpData[27+2*i] = deviceToggle[i];
		}
		messageLength = (short) (2+2*deviceAmount);
		packetLength = (short) (messageLength + 4);
		packageLength = (short) (packetLength + 20);

		sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
		sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
		// copy packet length
		sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
		sendTcpData[3] = (byte) (packetLength & 0x000000FF);
		// copy phone number
		sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
		sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
		sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
		sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

		writeMac();
		sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
		sendTcpData[21] = (byte) (messageType & 0x000000FF);
		sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
		sendTcpData[23] = (byte) (messageLength & 0x000000FF);

		
		sendTcpData[24] = currentGroupType;
		sendTcpData[25] = deviceAmount;
		
		sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}	

/**
 * Door speaker volume: doorId at 24 and speakerVol at 25, with 26 bytes sent.
 */
public synchronized static void sendAdjustDoorSpeakerCmd(byte doorId,byte speakerVol) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL.");
			
			// copy message type
			messageType = CMD_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL;
			messageLength = 2;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendTcpData[24] = doorId;
			sendTcpData[25] = speakerVol;

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Queries the speaker volume for the doorId written at 24.
 */
public synchronized static void sendQueryDoorSpeakerCmd(byte doorId) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send CMD_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL.");
			
			// copy message type
			messageType = CMD_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL;
			messageLength = 1;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendTcpData[24] = doorId;

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Urgent alarm event with an empty body, sent under an event code rather than a command code; 24
 * bytes are sent.
 */
public synchronized static void sendUrgentAlarmEvt() {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_URGENTALARM.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_URGENTALARM;
			messageLength = 0;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

//zwave
public synchronized static void sendGetSceneInfoEvt() {
	// The Z-Wave senders share one pattern: ZwaveDataProcess returns the whole body, which is
	// copied to byte 24, and its length becomes messageLength. This one takes no argument and
	// sends the bytes cmdGetSceneInfo returns.
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_ZWAVE_COMMAND.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_ZWAVE_COMMAND;
			byte[] zwavecmd = ZwaveDataProcess.cmdGetSceneInfo();
			// System.arraycopy throws IndexOutOfBoundsException for a payload longer than the 488
			// bytes left after the head, before any header field is written.
			System.arraycopy(zwavecmd, 0, sendTcpData, 24, zwavecmd.length);
			messageLength = (short)zwavecmd.length;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Same pattern as sendGetSceneInfoEvt, with the body from cmdGetProfileInfo.
 */
public synchronized static void sendGetProfileInfoEvt() {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_ZWAVE_COMMAND.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_ZWAVE_COMMAND;
			byte[] zwavecmd = ZwaveDataProcess.cmdGetProfileInfo();
			System.arraycopy(zwavecmd, 0, sendTcpData, 24, zwavecmd.length);
			messageLength = (short)zwavecmd.length;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Passes sceneId to cmdGetDevicesByScene and sends whatever body it returns.
 */
public synchronized static void sendGetDevicesBySceneEvt(byte sceneId) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_ZWAVE_COMMAND.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_ZWAVE_COMMAND;
			byte[] zwavecmd = ZwaveDataProcess.cmdGetDevicesByScene(sceneId);
			System.arraycopy(zwavecmd, 0, sendTcpData, 24, zwavecmd.length);
			messageLength = (short)zwavecmd.length;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Passes typeId to cmdGetDevicesByType and sends the returned body unchanged.
 */
public synchronized static void sendGetDevicesByTypeEvt(byte typeId) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_ZWAVE_COMMAND.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_ZWAVE_COMMAND;
			byte[] zwavecmd = ZwaveDataProcess.cmdGetDevicesByType(typeId);
			System.arraycopy(zwavecmd, 0, sendTcpData, 24, zwavecmd.length);
			messageLength = (short)zwavecmd.length;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Converts deviceId and commandValue with DataConversion.StringToUTF8Byte and lets evtSetCmd lay
 * them out. This class adds no length bytes of its own to that body.
 */
public synchronized static void sendSetCmdEvt(String deviceId, String commandValue) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_ZWAVE_COMMAND.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_ZWAVE_COMMAND;
			byte[] bDeviceId = DataConversion.StringToUTF8Byte(deviceId);
			byte[] bCommandValue = DataConversion.StringToUTF8Byte(commandValue);
			byte[] zwavecmd = ZwaveDataProcess.evtSetCmd(bDeviceId, bCommandValue);
			System.arraycopy(zwavecmd, 0, sendTcpData, 24, zwavecmd.length);
			messageLength = (short)zwavecmd.length;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}

/**
 * Passes profileId to evtApplyProfile and sends the returned body unchanged.
 */
public synchronized static void sendApplyProfileEvt(byte profileId) {
	while (sendingFlag) {

	};
	// If sending cmd, return ;
	if (sendingFlag == false) {
		sendingFlag = true;
		if (TcpAcceptData.isRegistered == true) {
			System.out.println("Send EVT_IDP_TO_MFCB_ZWAVE_COMMAND.");
			
			// copy message type
			messageType = EVT_IDP_TO_MFCB_ZWAVE_COMMAND;
			byte[] zwavecmd = ZwaveDataProcess.evtApplyProfile(profileId);
			System.arraycopy(zwavecmd, 0, sendTcpData, 24, zwavecmd.length);
			messageLength = (short)zwavecmd.length;
			packetLength = (short) (messageLength + 4);
			packageLength = (short) (packetLength + 20);

			sendTcpData[0] = (byte) (PROTOCOL_VERSION >> 8);
			sendTcpData[1] = (byte) (PROTOCOL_VERSION & 0x00FF);
			// copy packet length
			sendTcpData[2] = (byte) ((packetLength & 0x0000FF00) >> 8);
			sendTcpData[3] = (byte) (packetLength & 0x000000FF);
			// copy phone number
			sendTcpData[4] = (byte) ((iPhoneNumber & 0xFF000000) >> 24);
			sendTcpData[5] = (byte) ((iPhoneNumber & 0x00FF0000) >> 16);
			sendTcpData[6] = (byte) ((iPhoneNumber & 0x0000FF00) >> 8);
			sendTcpData[7] = (byte) (iPhoneNumber & 0x000000FF);

			writeMac();
			sendTcpData[20] = (byte) ((messageType & 0x0000FF00) >> 8);
			sendTcpData[21] = (byte) (messageType & 0x000000FF);
			sendTcpData[22] = (byte) ((messageLength & 0x0000FF00) >> 8);
			sendTcpData[23] = (byte) (messageLength & 0x000000FF);

			sendDataToMFCB(sendTcpData, packageLength);
		} else {
			System.out.println("Have not registered.");
		}
		sendingFlag = false;
	}
}
}
