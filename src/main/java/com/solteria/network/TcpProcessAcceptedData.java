/*
 * Parses binary packets whose payload starts after a 24-byte header, hands each one to a handler
 * chosen by its message type, stores the decoded values in public static fields, and then
 * announces the outcome with a broadcast Intent. processData is the single entry point. It checks
 * the header, picks the handler, turns out-of-bounds and negative-size errors from malformed
 * payloads into a false result, and broadcasts the message type as a decimal action string with a
 * boolean RESULT extra. The static tables hold one shared copy of cameras, devices, cards, detect
 * points, DI/DO entries, alarm linkage and other settings, and whoever receives the broadcast
 * reads them; the broadcast goes out only after the handler returns, so those fields are already
 * written. Several handlers find record offsets from lengths stored for earlier records of the
 * same packet, so their loops must run in order.
 */
package com.solteria.network;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.solteria.service.TcpAcceptData;
import com.solteria.utils.DataConversion;

import java.util.Arrays;

/**
 * Every member is static, so the whole process has one copy of the decoded state, overwritten by
 * each packet that carries the same kind of data.
 */
public class TcpProcessAcceptedData {
	/**
	 * Extra key of the boolean put on every broadcast from processData: true when the handler
	 * accepted the payload, false for a handler rejection, an unknown type or a malformed payload.
	 */
	public static final String RESULT="result";
	/**
	 * Only packets whose first two header bytes decode to this value are processed; any other
	 * version is dropped without a broadcast.
	 */
	public static final short PROTOCOL_VERSION = 1;
	/**
	 * Header fields of the packet being processed, overwritten by every call. messageLength is
	 * also read later by processQueryDPStatusAck and processReadOneCommunityMsgAck to size their
	 * payloads.
	 */
	private static short protocolVersion,packetLength;
	private static short messageType,messageLength;
	/**
	 * Event codes are cast to short because values at or above 0x8000 do not fit a positive short;
	 * the header decoder in processData produces the same negative short, so the switch matches.
	 * For example 0x900A becomes -28662.
	 */
	public static final short EVT_MFCB_TO_IDP_NEW_CARD_INFO = (short) 0X9000;
	public static final short EVT_MFCB_TO_IDP_ALARM_DETECT = (short) 0X9001;
	public static final short EVT_MFCB_TO_IDP_UPDATE_SECURITY_MODE = (short) 0X9002;
	public static final short EVT_MFCB_TO_IDP_SYNCHRONIZATION_TIME = (short) 0X9003;
	public static final short EVT_MFCB_TO_IDP_RESET_DEFAULT = (short) 0X9006;
	public static final short EVT_MFCB_TO_IDP_CLEAR_ALARM_SOUND = (short) 0X9007;
	public static final short EVT_MFCB_TO_IDP_USER_NAME_CHANGE = (short) 0X9008;
	public static final short EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE = (short) 0X900A;
	public static final short EVT_MFCB_TO_IDP_UPDATE_CARD = (short) 0X900B;
	public static final short EVT_MFCB_TO_IDP_SYNCHRONIZE_DEVICE = (short) 0X900C;
	public static final short EVT_MFCB_TO_IDP_ZWAVE_ACCOUNT = (short) 0X900D;
	public static final short EVT_MFCB_TO_IDP_REPORT_UPGRADE_INFO = (short) 0X900E;
	public static final short EVT_MFCB_TO_ODP_AUTOTEST = (short) 0X9010;
	public static final short EVT_MFCB_TO_IDP_REPORT_ODP_STATUS = (short) 0X9011;
	public static final short EVT_MFCB_TO_IDP_REPORT_UPGRADE_INFO_SMP = (short) 0X9014;
	public static final short EVT_MFCB_TO_IDP_OPENURL = (short) 0X9016;
	public static final short EVT_MFCB_TO_IDP_ZWAVE_COMMAND = (short) 0X9019;
	
	public static final short EVT_ETV_VIDEO_NEW = (short) 0X901E;
	public static final short EVT_ETV_VIDEO_BYE = (short) 0X901F;
	
	public static final short EVT_MFCB_TO_IDP_NEW_COMMUNITY_MESSAGE_AVAILABLE = (short) 0XB000;
	public static final short EVT_MFCB_TO_IDP_PLAY_ENVIRONMENT_GUARD_RING = (short) 0XB001;
	public static final short EVT_MFCB_TO_IDP_UPDATE_DIAL_PLAN = (short) 0XB002;
	
	/**
	 * Acknowledgement codes that answer requests from this side; all are below 0x8000, so they
	 * stay positive as shorts and as the broadcast action string.
	 */
	public static final short ACK_ETV_TO_MFCB_MAKECALL = (short) 0X5063;
	public static final short ACK_IDP_TO_MFCB_REGISTER = (short) 0X5000;
	public static final short ACK_IDP_TO_MFCB_OPEN_DOOR = (short) 0X5001;
	public static final short ACK_IDP_TO_MFCB_QUERY_DOOR_STATUS = (short) 0X5002;
	public static final short ACK_IDP_TO_MFCB_QUERY_CARD_INFO = (short) 0X5003;
	public static final short ACK_IDP_TO_MFCB_ADD_CARD_OPERATION = (short) 0X5004;
	public static final short ACK_IDP_TO_MFCB_EDIT_SINGLE_CARD = (short) 0X5005;
	public static final short ACK_IDP_TO_MFCB_QUERY_DETECT_POINT_STATUS = (short) 0X5007;
	public static final short ACK_IDP_TO_MFCB_QUERY_DETECT_POINT = (short) 0X5009;
	public static final short ACK_IDP_TO_MFCB_SET_SINGLE_DETECT_POINT = (short) 0X500A;
	public static final short ACK_IDP_TO_MFCB_TOKEN_OPERATION = (short) 0X5010;
	public static final short ACK_IDP_TO_MFCB_QUERY_CAM = (short) 0X5011;
	public static final short ACK_IDP_TO_MFCB_ADD_CAM = (short) 0X5012;
	public static final short ACK_IDP_TO_MFCB_EDIT_SINGLE_CAM = (short) 0X5013;
	public static final short ACK_IDP_TO_MFCB_RESET_DEFAULT = (short) 0X5014;
	public static final short ACK_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_MODE = (short) 0X5015;
	public static final short ACK_IDP_TO_MFCB_SYNCHRONIZE_DEVICE = (short) 0X5017;
	public static final short ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD = (short) 0X501A;
	public static final short ACK_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO = (short) 0X501B;
	public static final short ACK_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO = (short) 0X501C;
	public static final short ACK_IDP_TO_MFCB_CLEAR_ALARM_SOUND = (short) 0X501D;
	public static final short ACK_IDP_TO_MFCB_QUERY_DO = (short) 0X5018;
	public static final short ACK_IDP_TO_MFCB_SET_SECURITY_MODE = (short) 0X5008;
	public static final short ACK_IDP_TO_MFCB_GET_ZWAVE_AUTHENTICATION_INFO = (short) 0X501E;
	public static final short ACK_IDP_TO_MFCB_DO_CONTROL = (short) 0X5016;
	public static final short ACK_IDP_TO_MFCB_KEEP_ALIVE = (short) 0X500F;
	public static final short ACK_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD = (short) 0X5019;
	public static final short ACK_IDP_TO_MFCB_QUERY_UPGRADE_INFO = (short) 0X501F;
	public static final short ACK_IDP_TO_MFCB_UPDATE_ONE_SECURITY_MODE = (short) 0X500B;
	public static final short ACK_IDP_TO_MFCB_QUERY_ALARM_HISTORY = (short) 0X500E;
	public static final short ACK_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL = (short) 0X5022;
	public static final short ACK_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL = (short) 0X5023;
	public static final short ACK_IDP_TO_MFCB_SET_RING_GROUP_INFO = (short) 0X5021;
	public static final short ACK_IDP_TO_MFCB_QUERY_RING_GROUP_INFO = (short) 0X5020;
	public static final short ACK_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE = (short) 0X7000;
	public static final short ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE = (short) 0X7001;
	public static final short ACK_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE = (short) 0X7002;
	public static final short ACK_IDP_TO_MFCB_QUERY_BOD_NUMBER = (short) 0X7003;
	public static final short ACK_IDP_TO_MFCB_OPEN_BOD = (short) 0X7004;
	public static final short ACK_IDP_TO_MFCB_QUERY_DIAL_PLAN = (short) 0X7005;
	public static final short ACK_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS = (short) 0X7006;
	public static final short ACK_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS = (short) 0X7007;
	public static final short ACK_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER = (short) 0X7008;
	public static final short ACK_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER = (short) 0X7009;
	/**
	 * Count of entries in the communityMessage* arrays, set by processQueryCommunityMsgAck. It is
	 * a signed byte, so a received count of 128 or more reads as negative.
	 */
	public static byte totalCommunityMessageNum = 0;
	/**
	 * Each camera table has one slot more than MAX_IP_CAMERA_NUMBER, MAX_DVR_CAMERA_NUMBER or
	 * MAX_NVR_CAMERA_NUMBER (17 for 16). processQueryCameraAck fills the slots below the received
	 * count and empties every slot from the count through index 16. Names, IPs and credentials are
	 * raw byte arrays whose lengths are kept in the matching *Length arrays.
	 */
	public static byte[] IpCameraId = new byte[17];
	public static byte[] IpCameraSubType = new byte[17];
	public static byte[] IpCameraNameLength = new byte[17];
	public static byte[][] IpCameraName = new byte[17][];
	public static byte[] IpCameraIpLength = new byte[17];
	public static byte[][] IpCameraIp = new byte[17][];
	public static byte[] IpCameraAuthNameLength = new byte[17];
	public static byte[][] IpCameraAuthName = new byte[17][];
	public static byte[] IpCameraAuthPWDLength = new byte[17];
	public static byte[][] IpCameraAuthPWD = new byte[17][];
	public static byte[] DvrCameraId = new byte[17];
	public static byte[] DvrCameraSubType = new byte[17];
	public static byte[] DvrCameraNameLength = new byte[17];
	public static byte[][] DvrCameraName = new byte[17][];
	public static byte[] DvrCameraIpLength = new byte[17];
	public static byte[][] DvrCameraIp = new byte[17][];
	public static byte[] DvrCameraAuthNameLength = new byte[17];
	public static byte[][] DvrCameraAuthName = new byte[17][];
	public static byte[] DvrCameraAuthPWDLength = new byte[17];
	public static byte[][] DvrCameraAuthPWD = new byte[17][];	
	public static byte[] NvrCameraId = new byte[17];
	public static byte[] NvrCameraSubType = new byte[17];
	public static byte[] NvrCameraNameLength = new byte[17];
	public static byte[][] NvrCameraName = new byte[17][];
	public static byte[] NvrCameraIpLength = new byte[17];
	public static byte[][] NvrCameraIp = new byte[17][];
	public static byte[] NvrCameraAuthNameLength = new byte[17];
	public static byte[][] NvrCameraAuthName = new byte[17][];
	public static byte[] NvrCameraAuthPWDLength = new byte[17];
	public static byte[][] NvrCameraAuthPWD = new byte[17][];	    
	/**
	 * Per-kind device tables filled by the device-synchronize handlers: 11 slots each for up to
	 * ten devices, with the number of valid entries in IDPNum, ODPNum, SMPNum, IPPNum or IPTVNum.
	 */
	public static byte[] IDPId = new byte[11];
	public static byte[] IDPNameLength = new byte[11];
	public static byte[][] IDPName = new byte[11][];
	public static byte[] IDPNumberLength = new byte[11];
	public static byte[][] IDPNumber = new byte[11][];
	public static byte[] IDPRegisterStatus = new byte[11];
	public static byte[] ODPId = new byte[11];
	public static byte[] ODPNameLength = new byte[11];
	public static byte[][] ODPName = new byte[11][];
	public static byte[] ODPNumberLength = new byte[11];
	public static byte[][] ODPNumber = new byte[11][];
	public static byte[] ODPType = new byte[11];
	public static byte[] ODPRegisterStatus = new byte[11];
	public static byte[] SMPId = new byte[11];
	public static byte[] SMPNameLength = new byte[11];
	public static byte[][] SMPName = new byte[11][];
	public static byte[] SMPNumberLength = new byte[11];
	public static byte[][] SMPNumber = new byte[11][];
	/**
	 * Twice the size of the other device tables. Device-synchronize parsing stores IDP types at
	 * indexes 0 up to IDPNum and SMP types right after them, at IDPNum plus the SMP index, so ten
	 * of each fit.
	 */
	public static byte[] IDPType = new byte[20];
	public static byte[] SMPRegisterStatus = new byte[11];
	public static byte[] IPPId = new byte[11];
	public static byte[] IPPNameLength = new byte[11];
	public static byte[][] IPPName = new byte[11][];
	public static byte[] IPPNumberLength = new byte[11];
	public static byte[][] IPPNumber = new byte[11][];
	public static byte[] IPPType = new byte[11];
	public static byte[] IPPRegisterStatus = new byte[11];
	public static byte[] IPTVId = new byte[11];
	public static byte[] IPTVNameLength = new byte[11];
	public static byte[][] IPTVName = new byte[11][];
	public static byte[] IPTVNumberLength = new byte[11];
	public static byte[][] IPTVNumber = new byte[11][];
	public static byte[] IPTVType = new byte[11];
	public static byte[] IPTVRegisterStatus = new byte[11];
	/**
	 * Indexed by door: DOOR_ONE uses slot 0 and DOOR_TWO uses slot 1 in every door handler.
	 */
	public static byte[] doorStatus = new byte[3];
	public static byte[] doorHealth = new byte[3];
	/**
	 * Card table of up to 33 entries in receive order. cardNumber counts the valid entries, and
	 * processNewCardEvent appends at index cardNumber.
	 */
	public static byte[][] cardId = new byte[33][];
	public static byte[][] cardName = new byte[33][];
	public static byte[] cardAttribute = new byte[33];
	public static byte[] cardStatus = new byte[33];
	public static byte[] cardIdLength = new byte[33];
	public static byte[] cardNameLength = new byte[33];
	/**
	 * Detect point tables are keyed by slot, not by id. dpId maps each slot to its id, and
	 * handlers find a point's slot by scanning dpId. A scan that finds no match stops at
	 * MAX_DETECT_POINT, the spare seventeenth slot.
	 */
	public static byte[] dpId = new byte[17];
	public static byte[] DPHealthStatus = new byte[17];
	public static byte[] DPType = new byte[17];
	public static byte[] DPAlarmStatus = new byte[17];
	/**
	 * Per-mode detect point settings indexed as [mode id][slot]. The seven rows cover mode ids 0
	 * to 6 as they arrive in packets, and the static block presets rows 0 to MAX_MODE_TYPE - 1.
	 */
	public static byte[][] DPSettingStatus = new byte[7][17];
	public static byte[][] DPAttribute = new byte[7][17];
	public static byte[][] DPDelaySwitch = new byte[7][17];
	public static byte[] DPNameLength = new byte[17];
	public static byte[][] DPName = new byte[17][];
	/**
	 * DI and DO tables use the same 17-slot layout. processSetDOControlAck finds a DO slot by
	 * scanning DOId, and processQueryDOInformationAck refills them in order.
	 */
	public static byte[] DIStatus = new byte[17];
	public static byte[][] DIName = new byte[17][];
	public static byte[] DINameLength = new byte[17];
	public static byte[] DOStatus = new byte[17];
	public static byte[] DOType = new byte[17];
	public static byte[] DODelayTime = new byte[17];
	public static byte[][] DOName = new byte[17][];
	public static byte[] DONameLength = new byte[17];
	public static byte[] DIId = new byte[17];
	public static byte[] DOId = new byte[17];
	/**
	 * Alarm linkage list of fixed four-byte records with up to 33 entries. alarmLinkageNumber
	 * counts the valid ones, and processEditAlarmLinkageAck keeps them packed from index 0.
	 */
	public static byte[] alarmLinkageDPId = new byte[33];
	public static byte[] alarmLinkageType = new byte[33];
	public static byte[] alarmLinkageDOId = new byte[33];
	public static byte[] alarmLinkageControl = new byte[33];
	/**
	 * Starts at 2 and is replaced by byte 24 of a register acknowledgement only when that byte is
	 * REGISTER_SUCCESS or REGISTER_FAIL.
	 */
	public static byte registerStatus = 2;
	public static byte registerFailReason = 0;
	/**
	 * Byte strings received with a successful registration. Each length mirrors its array and is
	 * read from the packet as a signed byte.
	 */
	public static byte zwaveurlLength;
	public static byte[] zwaveurl;
	public static byte broadcastNumLength;
	public static byte[] broadcastNum;
	public static byte egwIpLength;
	public static byte[] egwIp;
	public static byte IpCameraNumber = 0;
	public static byte DvrCameraNumber = 0;
	public static byte NvrCameraNumber = 0;		
	public static byte IDPNum = 0;
	public static byte ODPNum = 0;
	public static byte SMPNum = 0;
	public static byte IPPNum = 0;
	public static byte IPTVNum = 0;
	public static byte doorId = 1;
	public static byte DPNumber = 0;
	/**
	 * currentSecurityMode holds the latest mode reported by the e-GW. lastSecurityMode changes
	 * only when a new report differs from the current one, so it holds the previous distinct mode.
	 */
	public static byte currentSecurityMode = 0;
	public static byte lastSecurityMode;
	/**
	 * One-byte placeholders, so readers see a non-null array before the first alarm history
	 * arrives; processQueryAlarmHistoryAck replaces both with arrays of the received sizes.
	 */
	public static byte[] alarmDate = new byte[1];
	public static byte[] alarmData = new byte[1];
	public static byte updatedModeId = 0;
	public static byte DINumber = 0;
	public static byte DONumber = 0;
	public static byte alarmLinkageNumber = 0;
	public static byte cardNumber = 0;	
	public static final byte MAX_CARD_NUMBER = 32;
	public static final byte MAX_DOOR_NUMBER = 2;
	public static final byte MAX_IDP_NUMBER = 10;
	public static final byte MAX_ODP_NUMBER = 10;
	public static final byte MAX_SMP_NUMBER = 10;
	public static final byte MAX_IPP_NUMBER = 10;
	public static final byte MAX_IPTV_NUMBER = 10;
	public static final byte MAX_IP_CAMERA_NUMBER = 16;
	public static final byte MAX_DVR_CAMERA_NUMBER = 16;
	public static final byte MAX_NVR_CAMERA_NUMBER = 16;
	public static final byte MAX_DETECT_POINT = 16;
	public static final byte MAX_MODE_TYPE = 6;
	public static final byte MAX_DI_NUMBER = 16;
	public static final byte MAX_DO_NUMBER = 16;
	public static final byte MAX_CARD_NAME_LENGTH = 20, MAX_CARD_ID_LEGNTH = 20;
	public static final byte CARD_TYPE_NONE = 0;
	public static final byte CARD_TYPE_NORMAL = 1;
	public static final byte CARD_TYPE_SECURITY = 2;
	public static final byte CARD_TYPE_ADMINISTRATOR = 3;
	public static final byte START_ADD_CARD = 1;
	public static final byte STOP_ADD_CARD = 2;
	public static final byte CARD_DISABLE = 2;
	public static final byte CARD_ENABLE = 1;
	public static final byte CARD_SET_SUCCESS = 1;
	public static final byte CARD_SET_FAIL = 2;
	public static final byte DOOR_NONE = 0;
	public static final byte DOOR_OPEN = 1;
	public static final byte DOOR_CLOSE = 2;
	public static final byte DOOR_WORK = 1;
	public static final byte DOOR_NOT_WORK = 2;
	/**
	 * Several constants share numeric values: DP_OPEN and DP_ABNORMAL are both 2, and DP_CLOSE,
	 * DP_CAN_CLOSE and DP_DELAY_CLOSE are all 1. What a byte means depends on which table it sits
	 * in.
	 */
	public static final byte DP_NORMAL = 1;
	public static final byte DP_OPEN = 2;
	public static final byte DP_ABNORMAL = 2;
	public static final byte DP_ALWAYS_OPEN = 3;
	public static final byte DP_CAN_CLOSE = 1;
	public static final byte DP_CAN_NOT_CLOSE = 2;
	public static final byte DP_CLOSE = 1;
	public static final byte DP_DELAY_CLOSE = 1;
	public static final byte DP_DELAY_OPEN = 2;
	public static final byte DI_STATUS_HIGH = 1;
	public static final byte DI_STATUS_LOW = 2;
	public static final byte DO_STATUS_HIGH = 1;
	public static final byte DO_STATUS_LOW = 2;
	public static final byte DO_TYPE_NORMAL = 1;
	public static final byte DO_TYPE_PULSE = 2;
	public static final byte NOT_ALARM = 1;
	public static final byte ACTIVE_ALARM = 2;
	public static final byte INACTIVE_ALARM = 3;
	public static final byte DEVICE_CONNECT = 1;
	public static final byte DEVICE_DISCONNECT = 2;
	public static final byte OTHER = 0x05;
	public static final byte FIRE = 0x02;
	public static final byte GAS = 0x03;
	public static final byte URGENCY = 0x01;
	public static final byte SECURITY = 0x04;
	/**
	 * NONE_MODE and CLOSE_MODE are both 0. Valid mode ids run from 0 to OUTSIDE_MODE, the range
	 * the security-mode handlers accept.
	 */
	public static final byte NONE_MODE = 0x00;
	public static final byte CLOSE_MODE = 0x00;
	public static final byte RECEPTION_MODE = 0x01;
	public static final byte REPAST_MODE = 0x02;
	public static final byte ENTERTAINMENT_MODE = 0x03;
	public static final byte SLEEP_MODE = 0x04;
	public static final byte OUTSIDE_MODE = 0x05;
	public static final byte DOOR_ONE = 0X01;
	public static final byte DOOR_TWO = 0X02;	
	
	/**
	 * Set by processDetectAlarmEvent: reset to false on every alarm event and made true only when
	 * the event names detect point 0 with ACTIVE_ALARM or INACTIVE_ALARM.
	 */
	public static boolean isUrgentAlarm = false;
	public static final byte REGISTER_SUCCESS = 1;
	public static final byte REGISTER_FAIL = 2;
	public static final byte REGISTER_FAIL_REASON_00 = 0x00;
	public static final byte REGISTER_FAIL_REASON_01 = 0x01;
	public static final byte REGISTER_FAIL_REASON_02 = 0x02;
	public static final byte REQUEST_TOKEN = 1;
	public static final byte RELEASE_TOKEN = 2;
	public static final byte HANDLE_TOKEN_SUCCESS = 1;
	public static final byte HANDLE_TOKEN_FAIL = 2;
	/**
	 * Follows the last token operation acknowledged, request or release, whether or not the e-GW
	 * reported success for it.
	 */
	public static Boolean tokenStatus = false;
	public static final byte ADD_CAMERA_SUCCESS = 1;
	public static final byte ADD_CAMERA_FAIL = 2;	
	public static final byte EDIT_CAMERA_SUCCESS = 1;
	public static final byte EDIT_CAMERA_FAIL = 2;
	public static final byte RESET_DEFAULT_SUCCESS = 1;
	public static final byte RESET_DEFAULT_FAIL = 2;
	public static final byte RESET_NONE = 0;
	public static final byte RESET_SYSTEM = 1;
	public static final byte RESET_IDP_IDP=2;
	public static final byte RESET_EGW_IP=3;
	public static final byte RESET_REGISTER_INFO=4;
	public static final byte CALL_NONE = 0x0000;
	public static final byte CALL_START = 1;
	public static final byte CALL_CANCEL = 2;
	/**
	 * Filled by processAutoTestEvent. The number arrays start as one-byte placeholders and are
	 * reallocated to the received lengths.
	 */
	public static byte callCommand;
	public static byte callerNumberLength;
	public static byte[] callerNumber = new byte[1];
	public static byte calleeNumberLength;
	public static byte[] calleeNumber = new byte[1];
	public static byte pagingNumberLength;
	public static byte[] pagingNumber = new byte[1];
	public static short callIntervalTime;
	public static short callDuringTime;
	public static byte callCloser;
	public static final byte CALLNO = 0x0000;
	public static final byte CALLER = 1;
	public static final byte CALLEE = 2;
	public static final byte CHECK_SECURITY_PASSWORD_SUCCESS = 1;
	public static final byte CHECK_SECURITY_PASSWORD_FAIL = 2;
	public static final byte EDIT_ALARM_LINKAGE_SUCCESS = 1;
	public static final byte EDIT_ALARM_LINKAGE_FAIL = 2;
	public static final byte CLEAR_ALARM_SUCCESS = 1;
	public static final byte CLEAR_ALARM_FAIL = 2;
	public static final byte CLEAR_ALARM_SOUND_SUCCESS = 1;
	public static final byte CLEAR_ALARM_SOUND_FAIL = 2;
	public static final byte CHANGE_SECURITY_PASSWORD_SUCCESS = 1;
	public static final byte CHANGE_SECURITY_PASSWORD_FAIL = 2;
	public static byte changeSecurityPasswordFailCode;
	public static final byte WRONG_PWD = 0x03;
	public static final byte CARD_OPERATION_SUCCESS = 1;
	public static final byte CARD_OPERATION_FAIL = 2;
	public static final byte UPDATE_ONE_MODE_SUCCESS = 1;
	public static final byte UPDATE_ONE_MODE_FAIL = 2;
	public static final byte SET_DO_NONE = 0;
	public static final byte SET_DO_HIGH = 1;
	public static final byte SET_DO_LOW = 2;
	public static final byte SET_DP_SUCCESS = 1;
	public static final byte SET_DP_FAIL = 2;
	public static final byte SET_DI_FAIL = 2;
	public static final byte SET_SECURITY_MODE_SUCCESS = 1;
	public static final byte SET_SECURITY_MODE_FAIL = 2;
	public static final byte SET_DO_SUCCESS = 1;
	public static final byte NONE_UPGRADE = 0;
	public static final byte FORCING_UPGRADE = 1;
	public static final byte FREE_UPGRADE = 2;
	/**
	 * Starts at 2, the value of STOP_ADD_CARD, and changes only when an add-card acknowledgement
	 * reports success.
	 */
	public static byte addCardStatus = 2;
	public static byte newCardIdLength = 0;
	public static byte[] newCardId = new byte[1];
	public static byte newCardNameLength = 0;
	public static byte[] newCardName = new byte[1];
	/**
	 * Card id from the last edit acknowledgement. It is stored before the result is checked, so it
	 * is set even when the edit failed.
	 */
	public static byte[] getSetCardId = new byte[1];
	public static byte getSetCardResult,getSetDPResult;
	public static byte getSetSecurityMode;
	public static byte getSetDPId;
	public static byte getSetDPType;
	public static byte damagedDPNumber;
	public static byte newCardAttribute = 0;
	public static byte newCardStatus = 2;
	public static short DPDelayTime;
	public static final byte toggle_yes = 1;
	public static final byte toggle_no = 2;
	/**
	 * Ring group tables, reallocated by processQueryRingGroupInfoAck to the received entry count
	 * each time it succeeds.
	 */
	public static byte Idp_Group_Amount;
	public static byte[] Idp_Group_Numbers;
	public static byte[] Idp_Group_NumberNameLength;
	public static byte[][] Idp_Group_NumberName;
	public static byte[] Idp_Group_Toggles;
	public static byte Smp_Group_Amount;
	public static byte[] Smp_Group_Numbers;
	public static byte[] Smp_Group_NumberNameLength;
	public static byte[][] Smp_Group_NumberName;
	public static byte[] Smp_Group_Toggles;
	public static byte back_Door_Volume;
	public static byte front_Door_Volume;
	/**
	 * Raw time bytes from processSynchronizeTimeEvent, with synTimeLength giving their count; the
	 * bytes are not interpreted here.
	 */
	public static byte[] synchronizedTime = new byte[1];
	public static byte resetType = RESET_NONE;
	public static final byte currentGroupType_IdpGroup = 1;
	public static final byte currentGroupType_SmpGroup = 2;
	public static byte synTimeLength = 0;
	/**
	 * Byte strings from the z-wave account and upgrade-info handlers. Each handler reallocates
	 * them to the received length, replacing the one-byte placeholder.
	 */
	public static byte[] zWaveName = new byte[1];
	public static byte[] zWavePassword = new byte[1];
	public static byte[] firmwareVersion = new byte[1];
	public static byte[] firmwareURL = new byte[1];
	public static byte[] authenticationName = new byte[1];
	public static byte[] authenticationPassword = new byte[1];
	public static byte upgradeStatus = 0;
	public static final byte  communityMessageContent_Type_text=1;
	public static final byte  communityMessageContent_Type_picture=2;
	public static final byte  communityMessageContent_Type_alarm=3;
	public static final byte  communityMessageContent_Type_fail=0;
	public static final byte  community_Message_Type_Personal=1;
	public static final byte  community_Message_Type_Community=2;
	public static final byte  community_Message_Status_Unread=1;
	public static final byte community_Message_Status_Havdread = 2;
	/**
	 * communityMessageDeleteResult holds byte 25 of a delete acknowledgement (1 is logged as
	 * success, 2 as failure). The overall handler result only says whether the e-GW accepted the
	 * request.
	 */
	public static byte communityMessageDeleteResult;
	public static byte communityMessageContent_Type;
	public static short communityMessageContentPackageNum;
	/**
	 * Result byte of the last community message query, stored before it is checked, so a failure
	 * reason among the community_EGW_IDP_Result constants stays readable after a false broadcast.
	 */
	public static byte community_EGW_IDP_Result;
	public static final byte  community_EGW_IDP_Result_Success = 1;
	public static final byte  community_EGW_IDP_Result_CCP_Fail = 2;
	public static final byte  community_EGW_IDP_Result_MPC_Fail = 3;
	public static final byte  community_EGW_IDP_Result_Other_Fail = 4;
	/**
	 * Parallel arrays with one entry per queried message, reallocated by
	 * processQueryCommunityMsgAck to totalCommunityMessageNum entries.
	 */
	public static byte[] communityMessageIndex;
	public static byte[] communityMessageType;
	public static byte[] communityMessageStatus;
	public static byte[] communityMessageSender;
	public static short[] communityMessageYear;
	public static byte[] communityMessageMonth;
	public static byte[] communityMessageDay;
	public static byte[] communityMessageHour;
	public static byte[] communityMessageMinute;
	public static byte[][] communityMessageTitle;
	public static byte[] communityMessageTitleLength;
	/**
	 * Content pieces of the message being read, one row per package, filled by
	 * processReadOneCommunityMsgAck as packages arrive.
	 */
	public static byte[][] communityMessageContent;
	public static byte[]bod_number;
	public static byte bod_number_length;
	public static byte bod_door_status;
	/**
	 * Dial plan fields shared by processUpdateDialPlanEvent and processQueryDialPlanAck. Only the
	 * from/to values whose flag byte equals 1 are refreshed; the others keep earlier values.
	 */
	public static byte current_phone_num_type;
	public static final byte phone_num_type_normal = 1;
	public static final byte phone_num_type_userDefine=2;
	public static byte[]user_define_from;
	public static byte[]user_define_to;
	public static byte dial_plan_content_buildingnumIsneed;
	public static byte dial_plan_content_housenumIsneed;
	public static byte dial_plan_content_haozhiIsneed;
	public static byte dial_plan_content_floornumIsneed;
	public static byte dial_plan_content_louzhiIsneed;
	public static byte dial_plan_content_roomnumIsneed;
	public static byte buildingnum_from,buildingnum_to;
	public static  short housenum_from,housenum_to;
	public static byte haozhi_from,haozhi_to;
	public static byte floornum_from,floornum_to;
	public static byte louzhi_from,louzhi_to;
	public static byte roomnum_from,roomnum_to;
	public static byte egw_num_length;
	public static byte[]egw_num;
	/**
	 * call_out_type and call_out_option come from the call-out option handlers. The three
	 * call_out_num_* lists come from processQueryCallOutNumAck, each as parallel index, length and
	 * byte-string arrays.
	 */
	public static byte call_out_type;
	public static final byte set_call_out_option_success=1;
	public static final byte set_call_out_option_fail = 2;
	public static byte call_out_option;
	public static byte call_out_num_alarm_amount;
	public static byte[]call_out_num_alarm_index;
	public static byte[]call_out_num_alarm_length;
	public static byte[][]call_out_num_alarm;
	public static byte call_out_num_alarmadmin_amount;
	public static byte[]call_out_num_alarmadmin_index;
	public static byte[]call_out_num_alarmadmin_length;
	public static byte[][]call_out_num_alarmadmin;
	public static byte call_out_num_stayOut_amount;
	public static byte[]call_out_num_stayOut_index;
	public static byte[]call_out_num_stayOut_length;
	public static byte[][]call_out_num_stayOut;
	/**
	 * String forms of the upgrade info, set only by processUpgradeInfoEvent;
	 * processQueryUpgradeInfoAck fills just the byte arrays.
	 */
	public static String name;
	public static String password;
	public static String version;
	public static String URL;

	// default contents of the device, camera, detect point, DI/DO and card tables
	static {
		// Gives every name, number and credential slot a one-byte array so readers do not meet
		// null there, and sets the starting states. The device loop covers indexes 0 to 9 and the
		// detect point loop 0 to 15, so the eleventh device slot and the seventeenth detect point
		// slot keep Java defaults.
		int i, j;
		for (i = 0; i < 17; i++) {
			IpCameraName[i] = new byte[1];
			IpCameraIp[i] = new byte[1];
			IpCameraAuthName[i] = new byte[1];
			IpCameraAuthPWD[i] = new byte[1];
			DvrCameraName[i] = new byte[1];
			DvrCameraIp[i] = new byte[1];
			DvrCameraAuthName[i] = new byte[1];
			DvrCameraAuthPWD[i] = new byte[1];
			NvrCameraName[i] = new byte[1];
			NvrCameraIp[i] = new byte[1];
			NvrCameraAuthName[i] = new byte[1];
			NvrCameraAuthPWD[i] = new byte[1];
		}
		for (i = 0; i < 10; i++) {
			IDPName[i] = new byte[1];
			IDPNumber[i] = new byte[1];
			// Register statuses start at 2, the same value as REGISTER_FAIL, until a
			// device-synchronize packet supplies real ones.
			IDPRegisterStatus[i] = 2;
			ODPName[i] = new byte[1];
			ODPNumber[i] = new byte[1];
			ODPRegisterStatus[i] = 2;
			SMPName[i] = new byte[1];
			SMPNumber[i] = new byte[1];
			SMPRegisterStatus[i] = 2;
			IPPName[i] = new byte[1];
			IPPNumber[i] = new byte[1];
			IPPRegisterStatus[i] = 2;
			IPTVName[i] = new byte[1];
			IPTVNumber[i] = new byte[1];
			IPTVRegisterStatus[i] = 2;
		}
		// Both doors start as DOOR_CLOSE and DOOR_WORK until a door packet updates them.
		doorStatus[0] = DOOR_CLOSE;
		doorStatus[1] = DOOR_CLOSE;
		doorHealth[0] = DOOR_WORK;
		doorHealth[1] = DOOR_WORK;
		for (i = 0; i < MAX_DETECT_POINT; i++) {
			DPName[i] = new byte[1];
			DPAlarmStatus[i] = NOT_ALARM;
			DPHealthStatus[i] = DP_NORMAL;
			DPType[i] = 1;
		}
		// Every mode row from 0 to 5 starts with each of the 16 points set to DP_CLOSE,
		// DP_CAN_CLOSE and DP_DELAY_CLOSE.
		for (i = 0; i < MAX_MODE_TYPE; i++) {
			for (j = 0; j < MAX_DETECT_POINT; j++) {
				DPSettingStatus[i][j] = DP_CLOSE;
				DPAttribute[i][j] = DP_CAN_CLOSE;
				DPDelaySwitch[i][j] = DP_DELAY_CLOSE;
			}
		}
		for (i = 0; i < MAX_DI_NUMBER; i++) {
			DIName[i] = new byte[1];
			DIStatus[i] = DI_STATUS_LOW;
		}
		for (i = 0; i < MAX_DO_NUMBER; i++) {
			DOName[i] = new byte[1];
			DOStatus[i] = DO_STATUS_LOW;
			DOType[i] = DO_TYPE_NORMAL;
		}
		// Cards start with one-byte id and name placeholders and CARD_DISABLE status; the lengths
		// and cardNumber stay 0.
		for (i = 0; i < MAX_CARD_NUMBER; i++) {
			cardId[i] = new byte[1];
			cardName[i] = new byte[1];
			cardStatus[i] = CARD_DISABLE;
		}
	}

	/**
	 * Reads the fixed header, dispatches on the message type and ends in exactly one broadcast
	 * unless the header is rejected. Header layout, big-endian: bytes 0-1 protocol version, 2-3
	 * packet length, 20-21 message type, 22-23 message length, with the payload from byte 24;
	 * bytes 4 to 19 are not read here. The boolean each handler returns becomes the RESULT extra.
	 */
	public static void processData(byte[] acceptData, Service service) {
		Boolean bAckResult = false;
		// Null input or packets shorter than the 24-byte header are dropped without a broadcast,
		// so listeners hear nothing about them.
		if (acceptData == null || acceptData.length < 24) {
			System.out.println("Got incomplete packet header, discard it.");
			return;
		}
		// Each pair is built as the high byte shifted left by 8 and masked with 0xFF00, ORed with
		// the low byte masked with 0xFF; the masks undo sign extension. For bytes 0x90 and 0x0A:
		// 0x90 is -112, shifted it is 0xFFFF9000, masked it is 0x9000, adding 0x0A gives 0x900A,
		// and the short cast yields -28662, equal to EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE.
		protocolVersion = (short) (((acceptData[0] << 8) & 0xFF00) | (acceptData[1] & 0xFF));
		packetLength = (short) (((acceptData[2] << 8) & 0xFF00) | (acceptData[3] & 0xFF));
		messageType = (short) (((acceptData[20] << 8) & 0xFF00) | (acceptData[21] & 0xFF));
		messageLength = (short) (((acceptData[22] << 8) & 0xFF00) | (acceptData[23] & 0xFF));
		// The version is checked after all four fields are decoded, so messageType and
		// messageLength already hold this packet's values even when it is dropped.
		if (protocolVersion != PROTOCOL_VERSION) {
			System.out.println("Got unknown version data, discard it.");
			return;
		}
		// Handlers index the array with offsets built from length bytes in the payload. A length
		// that runs past the end raises ArrayIndexOutOfBoundsException, and a length byte of 0x80
		// or more reads as negative and raises NegativeArraySizeException; both are caught below.
		// Any other exception leaves this method without a broadcast.
		try {
		switch(messageType){
		//event
		case EVT_MFCB_TO_IDP_NEW_CARD_INFO:
			bAckResult = processNewCardEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_ALARM_DETECT:
			bAckResult = processDetectAlarmEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_UPDATE_SECURITY_MODE:
			bAckResult = processUpdateSecurityModeEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_SYNCHRONIZATION_TIME:
			bAckResult = processSynchronizeTimeEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_RESET_DEFAULT:
			bAckResult = processResetDefaultEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_CLEAR_ALARM_SOUND:
			bAckResult = processClearAlarmSoundEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_USER_NAME_CHANGE:
			bAckResult = processUserNameChangeEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE:
			bAckResult = processDoorStatusChangeEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_UPDATE_CARD:
			bAckResult = processCardUpdateEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_SYNCHRONIZE_DEVICE:
			bAckResult = processDeviceSynchronizeEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_ZWAVE_ACCOUNT:
			bAckResult = processZWaveAccountEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_REPORT_UPGRADE_INFO:
			bAckResult = processUpgradeInfoEvent(acceptData);
			break;
		// The SMP upgrade report goes to the same handler as the IDP one, so both must share one
		// layout.
		case EVT_MFCB_TO_IDP_REPORT_UPGRADE_INFO_SMP:
			bAckResult = processUpgradeInfoEvent(acceptData);
			break;
		case EVT_MFCB_TO_ODP_AUTOTEST:
			bAckResult = processAutoTestEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_REPORT_ODP_STATUS:
			bAckResult = processODPStatusEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_NEW_COMMUNITY_MESSAGE_AVAILABLE:
			bAckResult = processNewCommunityMsgEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_PLAY_ENVIRONMENT_GUARD_RING:
			bAckResult = processPlayEnvironmentGuardRingEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_UPDATE_DIAL_PLAN:	
			bAckResult = processUpdateDialPlanEvent(acceptData);
			break;
		case EVT_MFCB_TO_IDP_OPENURL:
			bAckResult = processOpenUrlEvent(acceptData);
			break;	
		case EVT_MFCB_TO_IDP_ZWAVE_COMMAND:
			bAckResult = processZwaveCommandEvent(acceptData);
			break;	
			
		//ACK
		case ACK_IDP_TO_MFCB_REGISTER:
			bAckResult = processRegisterAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_OPEN_DOOR:
			bAckResult = processOpenDoorAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_DOOR_STATUS:
			bAckResult = processQueryDoorAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_CARD_INFO:
			bAckResult = processQueryCardAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_ADD_CARD_OPERATION:
			bAckResult = processAddCardAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_EDIT_SINGLE_CARD:
			bAckResult = processEditCardAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_DETECT_POINT_STATUS:
			bAckResult = processQueryDPStatusAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_SET_SINGLE_DETECT_POINT:
			bAckResult = processSetDPAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_UPDATE_ONE_SECURITY_MODE:
			bAckResult = processUpdateOneSecurityModeAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_KEEP_ALIVE:
			bAckResult = processKeepAliveAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_TOKEN_OPERATION:
			bAckResult = processRequestTokenAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_CAM:
			bAckResult = processQueryCameraAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_ADD_CAM:
			bAckResult = processAddCameraAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_EDIT_SINGLE_CAM:
			bAckResult = processEditCameraAck(acceptData);
			break;	
		case ACK_IDP_TO_MFCB_RESET_DEFAULT:
			bAckResult = processResetDefaultAck(acceptData);
			break;	
		case ACK_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_MODE:
			bAckResult = processQueryCurrentSecurityModeAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_SYNCHRONIZE_DEVICE:
			bAckResult = processSynchronizeDeviceAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_DO:
			bAckResult = processQueryDOInformationAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD:
			bAckResult = processChangeSecurityPasswordAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD:
			bAckResult = processCheckSecurityPasswordAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO:
			bAckResult = processQueryAlarmLinkageAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO:
			bAckResult = processEditAlarmLinkageAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_CLEAR_ALARM_SOUND:
			bAckResult = processClearAlarmSoundAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_GET_ZWAVE_AUTHENTICATION_INFO:
			bAckResult = processGetZWaveAuthenticationInfoAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_UPGRADE_INFO:
			bAckResult = processQueryUpgradeInfoAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_SET_SECURITY_MODE:
			bAckResult = processSetSecurityModeAck(acceptData);
			break;		
		case ACK_IDP_TO_MFCB_DO_CONTROL:
			bAckResult = processSetDOControlAck(acceptData);
			break;			
		case ACK_IDP_TO_MFCB_QUERY_ALARM_HISTORY:
			bAckResult = processQueryAlarmHistoryAck(acceptData);
			break;	
		case ACK_IDP_TO_MFCB_QUERY_DETECT_POINT:
			bAckResult = processQueryDPAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL:
			bAckResult = processAdjustDoorSpeakerVolAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL:
			bAckResult = processQueryDoorSpeakerVolAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_SET_RING_GROUP_INFO:
			bAckResult = processSetRingGroupInfoAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_RING_GROUP_INFO:
			bAckResult = processQueryRingGroupInfoAck(acceptData);
			break;	
		case ACK_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE:
			bAckResult = processQueryCommunityMsgAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE:
			bAckResult = processDeleteCommunityMsgAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE:	
			bAckResult = processReadOneCommunityMsgAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_BOD_NUMBER:
			bAckResult = processQueryBODNumAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_OPEN_BOD:
			bAckResult = processOpenBODAck(acceptData);
			break;	
		case ACK_IDP_TO_MFCB_QUERY_DIAL_PLAN:	
			bAckResult = processQueryDialPlanAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS:	
			bAckResult = processSetCallOutOptionsAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS:
			bAckResult = processQueryCallOutOptionsAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER:	
			bAckResult = processQueryCallOutNumAck(acceptData);
			break;
		case ACK_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER:
			bAckResult = processSetCallOutNumAck(acceptData);
			break;		
			
		// Unknown types leave bAckResult false, so a broadcast with RESULT false still goes out
		// under that type's action.
		default:
			System.out.printf("Got unknown message type 0X%x from MFCB.", messageType);
			break;
		}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Fields the handler wrote before the bad index keep their new values; only the result
			// is forced to false.
			bAckResult = false;
			System.out.printf("Got malformed message type 0X%x from MFCB.", messageType);
		} catch (NegativeArraySizeException e) {
			bAckResult = false;
			System.out.printf("Got malformed message type 0X%x from MFCB.", messageType);
		}
		// The action is the signed decimal form of the short type. ACK_IDP_TO_MFCB_REGISTER
		// (0x5000) gives "20480" and EVT_MFCB_TO_IDP_NEW_CARD_INFO (0x9000) gives "-28672", so
		// receivers must register for that exact string.
		Intent intent = new Intent(String.valueOf(messageType));
		boolean res = true;
		// Every false outcome prints the same message, whether from a handler rejection, an
		// unknown type or a malformed payload.
		if (!bAckResult) {
			res = false;
			System.out.println("Get false ACK from e-GW.");
		}		
		intent.putExtra(RESULT, res);
		service.sendBroadcast(intent);	
	}
	/**
	 * Hands everything after the 24-byte header to ZwaveDataProcess.processZwaveData and uses its
	 * verdict as the result. The copy runs to the end of the array, not to messageLength, so
	 * trailing bytes go along; a packet of exactly 24 bytes passes an empty array.
	 */
	private static Boolean processZwaveCommandEvent(byte[] rawData){
		System.out.println("Get EVT_MFCB_TO_IDP_ZWAVE_COMMAND.");
		byte[]zwaveData;
		zwaveData = new byte[rawData.length-24];
		System.arraycopy(rawData,24, zwaveData, 0, zwaveData.length);
		return ZwaveDataProcess.processZwaveData(zwaveData);
	}
	/**
	 * Camera URL and credentials from the last open-URL event. The URL length is a short but is
	 * taken from one signed payload byte.
	 */
	public static byte[] Alarm_IpCamera_URL;
	public static short Alarm_IpCamera_URL_Length;
	public static byte[] Alarm_IpCameraAuthName;
	public static byte Alarm_IpCameraAuthNameLength;
	public static byte[] Alarm_IpCameraAuthPWD;
	public static byte Alarm_IpCameraAuthPWDLength;
	/**
	 * Reads three length-prefixed byte strings in a row: URL, auth name and auth password, each
	 * with a one-byte length. With a 3-byte URL and a 2-byte name, the URL is at 25 to 27, the
	 * name length at 28, the name at 29 and 30, the password length at 31 and the password from
	 * 32. Returns true whenever the reads stay in bounds.
	 */
	private static Boolean processOpenUrlEvent(byte[] rawData){
		System.out.println("Get EVT_MFCB_TO_IDP_OPENURL.");
		Boolean bRet = true;
		short m =0,h =0;
		Alarm_IpCamera_URL_Length = rawData[24];
		Alarm_IpCamera_URL = new byte[Alarm_IpCamera_URL_Length];
		for(m=0;m<Alarm_IpCamera_URL_Length;m++){
			Alarm_IpCamera_URL[m] = rawData[m+25];
		}
		Alarm_IpCameraAuthNameLength = rawData[Alarm_IpCamera_URL_Length+25];
		Alarm_IpCameraAuthName = new byte[Alarm_IpCameraAuthNameLength];
		for(h=0;h<Alarm_IpCameraAuthNameLength;h++){
			Alarm_IpCameraAuthName[h] = rawData[Alarm_IpCamera_URL_Length+26+h];
		}
		
		Alarm_IpCameraAuthPWDLength = rawData[Alarm_IpCamera_URL_Length+26+Alarm_IpCameraAuthNameLength];
		Alarm_IpCameraAuthPWD = new byte[Alarm_IpCameraAuthPWDLength];
		for(h=0;h<Alarm_IpCameraAuthPWDLength;h++){
			Alarm_IpCameraAuthPWD[h] = rawData[Alarm_IpCamera_URL_Length+27+Alarm_IpCameraAuthNameLength+h];
		}

		return bRet;
	}
	/**
	 * Decodes a dial plan pushed by the e-GW. Byte 24 is the result (1 means accepted) and byte 25
	 * the number type. For phone_num_type_normal six flag bytes follow, each trailed by its
	 * from/to values only when the flag is 1; for phone_num_type_userDefine two length-prefixed
	 * strings follow. Both forms end with the length-prefixed egw_num, and any other number type
	 * is accepted with nothing parsed.
	 */
	private static Boolean processUpdateDialPlanEvent(byte[] rawData)
	{
		System.out.println("Get EVT_MFCB_TO_IDP_UPDATE_DIAL_PLAN.");
		Boolean bRet = false;
		
		if (rawData[24] == 1) {
			bRet = true;	
			current_phone_num_type=rawData[25];
					if(current_phone_num_type == phone_num_type_normal){
					// ioffset counts only the from/to bytes of the groups that are present, while
					// the constant added to it rises by one for each flag byte already passed.
					// With every flag 0, the flags sit at 26 to 31, the egw_num length at 32 and
					// its bytes from 33. With only the building flag set, the building pair is at
					// 27 and 28 and the egw_num length moves to 34.
					short ioffset=0;
					dial_plan_content_buildingnumIsneed=rawData[26];
		    		if(dial_plan_content_buildingnumIsneed == 1){
		    			buildingnum_from=rawData[27];
		    			buildingnum_to=rawData[28];
		    			ioffset=(short) (ioffset + 2);
		    		}
		    		dial_plan_content_housenumIsneed=rawData[ioffset+27];
		    		if(dial_plan_content_housenumIsneed == 1){
		    			// House numbers are two big-endian bytes each, so this group adds 4 to
		    			// ioffset instead of 2.
		    			housenum_from=(short)(rawData[ioffset+28]<<8&0xFF00|rawData[ioffset+29]&0xFF);
		    			housenum_to=(short)(rawData[ioffset+30]<<8&0xFF00|rawData[ioffset+31]&0xFF);
		    			ioffset=(short) (ioffset + 4);
		    		}
		            dial_plan_content_haozhiIsneed=rawData[ioffset+28];
                    if(dial_plan_content_haozhiIsneed == 1){
                    	haozhi_from=rawData[ioffset+29];
                    	haozhi_to=rawData[ioffset+30];
		    			ioffset=(short) (ioffset + 2);
		    		} 
                    dial_plan_content_floornumIsneed=rawData[ioffset+29];
                    if(dial_plan_content_floornumIsneed == 1){
                    	floornum_from=rawData[ioffset+30];
                    	floornum_to=rawData[ioffset+31];
		    			ioffset=(short) (ioffset + 2);
		    		}
                    dial_plan_content_louzhiIsneed=rawData[ioffset+30];
                    if(dial_plan_content_louzhiIsneed == 1){
                    	louzhi_from=rawData[ioffset+31];
                    	louzhi_to=rawData[ioffset+32];
		    			ioffset=(short) (ioffset + 2);
		    		}
                    dial_plan_content_roomnumIsneed=rawData[ioffset+31];
                    if(dial_plan_content_roomnumIsneed == 1){
                    	roomnum_from=rawData[ioffset+32];
                    	roomnum_to=rawData[ioffset+33];
		    			ioffset=(short) (ioffset + 2);
		    		}
                    egw_num_length=rawData[ioffset+32];
                    egw_num=new byte[egw_num_length];
                    for(byte x=0;x<egw_num_length;x++){
                    	egw_num[x]=rawData[ioffset+33+x];
                    }					
				} else if (current_phone_num_type == phone_num_type_userDefine){
					// Layout for user-defined numbers: from length at 26, the from bytes, the to
					// length, the to bytes, then the egw_num length and bytes. With 4-byte from
					// and to strings: from at 27 to 30, to length at 31, to at 32 to 35, egw_num
					// length at 36 and its bytes from 37.
					byte fromlen=rawData[26];
					user_define_from=new byte[fromlen];
					for(int x=0;x<fromlen;x++){
						user_define_from[x] = rawData[x+27];
					}
					byte tolen=rawData[fromlen+27];
					user_define_to=new byte[tolen];
					for(int y=0;y<tolen;y++){
						user_define_to[y] = rawData[fromlen+28+y];
					}
					egw_num_length=rawData[fromlen+28+tolen];
					egw_num=new byte[egw_num_length];
					for(byte a=0;a<egw_num_length;a++){
						egw_num[a]=rawData[fromlen+29+tolen+a];
					}
				}				
			
		} else {
			bRet = false;
			System.out.println("e-GW report fail on dial plan .");
		}
		
		return bRet;
	}
	
	/**
	 * Reads no payload and always succeeds; the broadcast under this event's action is its only
	 * effect.
	 */
	private static Boolean processPlayEnvironmentGuardRingEvent(byte[] rawData)
	{
		System.out.println("Get EVT_MFCB_TO_IDP_PLAY_ENVIRONMENT_GUARD_RING.");
		return true;
	}
	
	/**
	 * Like the guard-ring event, this reads nothing and always returns true; no community message
	 * field changes here.
	 */
	private static Boolean processNewCommunityMsgEvent(byte[] rawData)
	{
		System.out.println("Get EVT_MFCB_TO_IDP_NEW_COMMUNITY_MESSAGE_AVAILABLE.");
		return true;
	}
		
	/**
	 * Byte 24 selects which volume byte 25 updates: 1 writes front_Door_Volume, 2 writes
	 * back_Door_Volume, and any other value fails without touching either.
	 */
	private static Boolean processQueryDoorSpeakerVolAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL.");
		Boolean bRet =false;
		if(rawData[24]==1){
			bRet = true;
			front_Door_Volume=rawData[25];	
			System.out.println("Query door speaker volume success .");
		}else if(rawData[24]==2){
			bRet = true;	
			back_Door_Volume=rawData[25];	
			System.out.println("Query door speaker volume success .");
		}else{
			bRet = false;
			System.out.println("e-GW report fail on query door speaker vol .");			
		}
		return bRet;
	}	
	
	/**
	 * Only byte 25 decides the result; byte 24 is not read and no volume is stored.
	 */
	private static Boolean processAdjustDoorSpeakerVolAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL.");
		Boolean bRet =false;
		if(rawData[25]==1){
			bRet = true;	
			
			System.out.println("Adjust door speaker volume success .");
		}else{
			bRet = false;
			System.out.println("e-GW report fail on adjust door speaker vol .");			
		}
		return bRet;
	}	
		
	/**
	 * Success is byte 24 equal to 1; nothing else is stored.
	 */
	private static Boolean processSetRingGroupInfoAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_SET_RING_GROUP_INFO.");
		Boolean bRet = false;
		if (rawData[24] == 1) {
			bRet = true;			
			System.out.println("Set ODP group info success .");
		} else {
			bRet = false;
			System.out.println("e-GW report fail on set ODP group info .");
		}
		return bRet;
	}
	
	/**
	 * Rebuilds the Idp_Group arrays with byte 25 as the entry count. Each entry is a name length,
	 * the name, one number byte and one toggle byte, so entries advance by the name length plus 3:
	 * with 2 entries and a 4-byte first name, entry 0 spans 26 to 32 and entry 1's length is at
	 * 33. The arrays are reallocated before parsing, so a malformed packet leaves them partly
	 * filled.
	 */
	private static Boolean processQueryRingGroupInfoAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_RING_GROUP_INFO.");
		Boolean bRet =false;
		if(rawData[24]==1){
			bRet = true;	
			Idp_Group_Amount = rawData[25];
			Idp_Group_Numbers = new byte[Idp_Group_Amount];
			Idp_Group_NumberNameLength = new byte[Idp_Group_Amount];
			Idp_Group_NumberName = new byte[Idp_Group_Amount][];
			Idp_Group_Toggles = new byte[Idp_Group_Amount];
			short ioffset = 0;
			for(byte i=0;i<Idp_Group_Amount;i++){
				Idp_Group_NumberNameLength[i] = rawData[26+ioffset];
				Idp_Group_NumberName[i] = new byte[Idp_Group_NumberNameLength[i]];
				for(byte m=0;m<Idp_Group_NumberNameLength[i];m++){
				   Idp_Group_NumberName[i][m] = rawData[27+m+ioffset];
				}
				Idp_Group_Numbers[i] = rawData[27+Idp_Group_NumberNameLength[i]+ioffset];
				Idp_Group_Toggles[i] = rawData[28+Idp_Group_NumberNameLength[i]+ioffset];
				ioffset = (short) (ioffset+Idp_Group_NumberNameLength[i]+3);
			}
			System.out.println("Query ODP group info success .");
		}else{
			bRet = false;
			System.out.println("e-GW report fail on query ODP group info .");			
		}
		return bRet;
	}
	
	/**
	 * Byte 24 is the e-GW's acceptance. Byte 25 is stored in bod_door_status whatever its value,
	 * with 2 logged as opened and 1 as closed.
	 */
	private static Boolean processOpenBODAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_OPEN_BOD.");
		Boolean bRet = false;
		if (rawData[24] == 1) {
			bRet = true;	
			bod_door_status = rawData[25];
			if(rawData[25] == 2){
			System.out.println(" BOD door opened.");
			}else if(rawData[25] == 1){
				System.out.println(" BOD door closed.");
			}	
		} else {
			bRet = false;
			System.out.println("e-GW report fail on open BOD .");
		}
		return bRet;
	}
	
	/**
	 * Decodes the same fields as processUpdateDialPlanEvent, but in the normal branch every
	 * from/to group always takes its place, present or not, so the layout is fixed. Building flag
	 * at 26 with its pair at 27 to 28, house flag at 29 with two shorts at 30 to 33, haozhi flag
	 * at 34 with 35 to 36, floor flag at 37 with 38 to 39, louzhi flag at 40 with 41 to 42, room
	 * flag at 43 with 44 to 45, egw_num length at 46 and its bytes from 47. The user-defined
	 * branch matches the event's layout.
	 */
	private static Boolean processQueryDialPlanAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_DIAL_PLAN.");
		Boolean bRet = false;
			if (rawData[24] == 1) {
				bRet = true;	
				current_phone_num_type=rawData[25];
					if(current_phone_num_type == phone_num_type_normal){
					short ioffset=0;
					dial_plan_content_buildingnumIsneed=rawData[26];
		    		if(dial_plan_content_buildingnumIsneed == 1){
		    			buildingnum_from=rawData[27];
		    			buildingnum_to=rawData[28];
		    		}
		    		ioffset=(short) (ioffset + 2);
		    		dial_plan_content_housenumIsneed=rawData[ioffset+27];
		    		if(dial_plan_content_housenumIsneed == 1){
		    			housenum_from=(short)(rawData[ioffset+28]<<8&0xFF00|rawData[ioffset+29]&0xFF);
		    			housenum_to=(short)(rawData[ioffset+30]<<8&0xFF00|rawData[ioffset+31]&0xFF);
		    		}
		            ioffset=(short) (ioffset + 4);
		            dial_plan_content_haozhiIsneed=rawData[ioffset+28];
                    if(dial_plan_content_haozhiIsneed == 1){
                    	haozhi_from=rawData[ioffset+29];
                    	haozhi_to=rawData[ioffset+30];
		    		} 
                    ioffset=(short) (ioffset + 2);
                    dial_plan_content_floornumIsneed=rawData[ioffset+29];
                    if(dial_plan_content_floornumIsneed == 1){
                    	floornum_from=rawData[ioffset+30];
                    	floornum_to=rawData[ioffset+31];
		    		}
                    ioffset=(short) (ioffset + 2);
                    dial_plan_content_louzhiIsneed=rawData[ioffset+30];
                    if(dial_plan_content_louzhiIsneed == 1){
                    	louzhi_from=rawData[ioffset+31];
                    	louzhi_to=rawData[ioffset+32];
		    		}
                    ioffset=(short) (ioffset + 2);
                    dial_plan_content_roomnumIsneed=rawData[ioffset+31];
                    if(dial_plan_content_roomnumIsneed == 1){
                    	roomnum_from=rawData[ioffset+32];
                    	roomnum_to=rawData[ioffset+33];
		    		}
                    egw_num_length=rawData[ioffset+34];
                    egw_num=new byte[egw_num_length];
                    for(int x=0;x<egw_num_length;x++){
                    	egw_num[x]=rawData[ioffset+35+x];
                    }					
				} else if (current_phone_num_type == phone_num_type_userDefine){
					byte fromlen=rawData[26];
					user_define_from=new byte[fromlen];
					for(int x=0;x<fromlen;x++){
						user_define_from[x] = rawData[x+27];
					}
					byte tolen=rawData[fromlen+27];
					user_define_to=new byte[tolen];
					for(int y=0;y<tolen;y++){
						user_define_to[y] = rawData[fromlen+28+y];
					}
					egw_num_length=rawData[fromlen+28+tolen];
					egw_num=new byte[egw_num_length];
					for(int a=0;a<egw_num_length;a++){
						egw_num[a]=rawData[fromlen+29+tolen+a];
					}
				}				
			} else {
				bRet = false;
				System.out.println("e-GW report fail on dial plan .");
			}
		return bRet;
	}
	
	/**
	 * Byte 25 is the BOD number length and the number bytes follow from 26; a failure leaves the
	 * previous number in place.
	 */
	private static Boolean processQueryBODNumAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_BOD_NUMBER.");
		Boolean bRet = false;
		if (rawData[24] == 1) {
			bRet = true;
			bod_number_length = rawData[25];
			bod_number = new byte[bod_number_length];
			for(int i=0;i<bod_number_length;i++){
				bod_number[i] = rawData[i+26];
			}		
		} else {
			bRet = false;
			System.out.println("e-GW report fail on query BOD number .");
		}
		return bRet;
	}
		
	/**
	 * Only byte 24 is checked; no number data is stored.
	 */
	private static Boolean processSetCallOutNumAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER.");
		Boolean bRet = false;
		if (rawData[24] == 1) {
			bRet = true;		
		} else {
			bRet = false;

			System.out.println("e-GW report error value on set call out number  .");

		}
		return bRet;
	}
	/**
	 * Reads up to three lists of call-out numbers. Each entry is an index byte, a length byte and
	 * that many number bytes, so entries advance by the length plus 2. The alarm list comes first,
	 * with its count at 25 and no marker; a marker byte 2 must follow for the stay-out list and,
	 * after that, a marker byte 3 for the alarm-admin list. A missing marker ends parsing with
	 * true, leaving the later lists from the previous query.
	 */
	private static Boolean processQueryCallOutNumAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER.");
		Boolean bRet = false;
		short iOffset=0;
		short mOffset = 0;
		byte m = 0;
		if (rawData[24] == 1) {
			bRet = true;
			call_out_num_alarm_amount = rawData[25];
			call_out_num_alarm_index = new byte[call_out_num_alarm_amount];
			call_out_num_alarm_length  = new byte[call_out_num_alarm_amount];
			call_out_num_alarm = new byte[call_out_num_alarm_amount][];
			for(int i = 0; i < call_out_num_alarm_amount; i ++){
				// With one alarm entry of length 3: index at 26, length at 27, number at 28 to 30.
				// iOffset becomes 5, so the marker is read at 31, the stay-out count at 32 and the
				// first stay-out index at 33.
				call_out_num_alarm_index[i] = rawData[26+ iOffset];
				call_out_num_alarm_length[i] = rawData[27 + iOffset];
				call_out_num_alarm[i] = new byte[call_out_num_alarm_length[i]];
				for(m = 0; m < call_out_num_alarm_length[i]; m ++){
					call_out_num_alarm[i][m] = rawData[28 + iOffset + m];
				}
				iOffset = (short) (iOffset + (call_out_num_alarm_length[i]+2));
			}
			// Parsing continues past the alarm list only when the byte right after it is 2.
			if(rawData[26 + iOffset] == 2){
				bRet = true;
				call_out_num_stayOut_amount = rawData[27 + iOffset];
				call_out_num_stayOut_index = new byte[call_out_num_stayOut_amount];
				call_out_num_stayOut_length = new byte[call_out_num_stayOut_amount];
				call_out_num_stayOut = new byte[call_out_num_stayOut_amount][];

				// mOffset restarts for the stay-out list and is added to iOffset, so the admin
				// marker is read right after the last stay-out number.
				mOffset = 0;
				System.out.println("ioffset="+iOffset);
				for(int j = 0; j < call_out_num_stayOut_amount; j ++){
					call_out_num_stayOut_index[j] = rawData[28 + iOffset + mOffset];
					call_out_num_stayOut_length[j] = rawData[29 + iOffset + mOffset];
					call_out_num_stayOut[j] = new byte[call_out_num_stayOut_length[j]];
					for(m = 0; m < call_out_num_stayOut_length[j]; m ++){
						System.out.println("call_out_num_stayOut_length="+call_out_num_stayOut_length[j]);
						System.out.println("rawData length="+rawData.length+"Offset="+(iOffset + 30 + mOffset + m));
						call_out_num_stayOut[j][m] = rawData[30 + iOffset + mOffset + m];
					}
					mOffset = (short) (mOffset + (call_out_num_stayOut_length[j]+2));
				}
				// Same test for the alarm-admin list, with marker 3 after the stay-out entries;
				// adminOffset restarts at 0 for its entries.
				if(rawData[28 + iOffset + mOffset] == 3){
					bRet = true;
					short adminOffset = 0;
					call_out_num_alarmadmin_amount = rawData[29 + iOffset + mOffset];
					call_out_num_alarmadmin_index = new byte[call_out_num_alarmadmin_amount];
					call_out_num_alarmadmin_length = new byte[call_out_num_alarmadmin_amount];
					call_out_num_alarmadmin = new byte[call_out_num_alarmadmin_amount][];
					for(int h = 0; h < call_out_num_alarmadmin_amount; h++){
						call_out_num_alarmadmin_index[h] = rawData[30 + iOffset + mOffset + adminOffset];
						call_out_num_alarmadmin_length[h] = rawData[31 + iOffset + mOffset + adminOffset];
						call_out_num_alarmadmin[h] = new byte[call_out_num_alarmadmin_length[h]];
						for(m = 0; m < call_out_num_alarmadmin_length[h]; m ++){
							System.out.println("call_out_num_alarmadmin_length="+call_out_num_alarmadmin_length[h]);
							call_out_num_alarmadmin[h][m] = rawData[32 + iOffset + mOffset + adminOffset + m];
						}
						adminOffset = (short) (adminOffset + (call_out_num_alarmadmin_length[h] + 2));
					}
				}			
			}
				
		} else {
			bRet = false;
			System.out.println("e-GW report error value on query call out number  .");
		}
		return bRet;
	}
	
	/**
	 * The layout differs from the query acknowledgement: byte 24 is the call-out type, 25 the
	 * option and 26 the result, and both settings are stored only when the result equals
	 * set_call_out_option_success. The log call prints the array's default toString, its type and
	 * identity hash, not its bytes.
	 */
	private static Boolean processSetCallOutOptionsAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS.");
		Boolean bRet = false;
		if (rawData[26] == set_call_out_option_success) {
			bRet = true;
			call_out_type = rawData[24];
			call_out_option = rawData[25];
			Log.d("00000000000", rawData.toString());
		} else {
			bRet = false;
			System.out.println("e-GW report fail on set call out options .");
		}
		return bRet;
	}
	
	/**
	 * Byte 24 is both the validity check and the value: 1 or 2 is accepted and stored as
	 * call_out_type, with byte 25 as the option.
	 */
	private static Boolean processQueryCallOutOptionsAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_CALL_OUT_OPTION.");
		Boolean bRet = false;
		if (rawData[24] == 1 || rawData[24] == 2) {
			bRet = true;
			call_out_type = rawData[24];
			call_out_option = rawData[25];
		} else {
			bRet = false;
			System.out.println("e-GW report error value on query call out options .");
		}
		return bRet;
	}
	
	/**
	 * Collects a message body that may arrive over several packets. After the result at 24 (byte
	 * 25 is not read), byte 26 is the content type, 27 the package count and 28 the 1-based
	 * package index. The content is the rest of the payload, messageLength minus those 5 bytes,
	 * starting at byte 29; with messageLength 105 each package carries 100 bytes at 29 to 128.
	 */
	private static Boolean processReadOneCommunityMsgAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE.");
		
		Boolean bRet = false;
		if (rawData[24] == 1) {
			communityMessageContent_Type=rawData[26];
			communityMessageContentPackageNum=rawData[27];
			byte msgpackageindex=rawData[28];
			System.out.println("messageLength="+messageLength);
			
			// A single package replaces communityMessageContent with a one-row array and completes
			// the read at once.
			if(communityMessageContentPackageNum == 1){
				communityMessageContent = new byte[1][];
				communityMessageContent[0] = new byte[messageLength-5];
				for(int i=0;i<messageLength-5;i++){
					communityMessageContent[0][i] = rawData[29+i];
				}
				bRet = true;
			}else if(communityMessageContentPackageNum>1&&msgpackageindex>=1){
				if(msgpackageindex == 1){
					communityMessageContent = new byte[communityMessageContentPackageNum][];
				}
				communityMessageContent[msgpackageindex-1] = new byte[messageLength-5];
				for(int i=0;i<messageLength-5;i++){
					communityMessageContent[msgpackageindex-1][i] = rawData[29+i];
				}
				if(communityMessageContentPackageNum == msgpackageindex){
					bRet = true;
				}
			}
		} else {

			System.out.println("e-GW report fail on read one community message .");
		}
		return bRet;
	}
	
	/**
	 * The handler result reflects only byte 24; whether the deletion itself worked is left in
	 * communityMessageDeleteResult for the receiver to check.
	 */
	private static Boolean processDeleteCommunityMsgAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE.");
		Boolean bRet = false;
		if (rawData[24] == 1) {
			bRet = true;	
			communityMessageDeleteResult=rawData[25];
			if(rawData[25] == 1){
			System.out.println(" delete message success.");
			}else if(rawData[25] == 2){
				System.out.println("delete message fail.");
			}		
		} else {
			bRet = false;

			System.out.println("e-GW report fail on delete community message .");

		}
		return bRet;
	}
	
	/**
	 * Each message record is 11 fixed bytes plus its title: index, type, status, sender, a
	 * big-endian two-byte year, month, day, hour, minute and title length, then the title. With a
	 * 5-byte first title, record 0 spans 26 to 41 and record 1 starts at 42.
	 */
	private static Boolean processQueryCommunityMsgAck(byte[] rawData)
	{
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE.");
		Boolean bRet = false;
		community_EGW_IDP_Result = rawData[24];
		if (community_EGW_IDP_Result == community_EGW_IDP_Result_Success) {
			bRet = true;	
			totalCommunityMessageNum = rawData[25];
			communityMessageIndex = new byte[totalCommunityMessageNum];
			communityMessageType = new byte[totalCommunityMessageNum];
			communityMessageStatus = new byte[totalCommunityMessageNum];
			communityMessageSender = new byte[totalCommunityMessageNum];
		    communityMessageYear = new short[totalCommunityMessageNum];
			communityMessageMonth = new byte[totalCommunityMessageNum];
			communityMessageDay = new byte[totalCommunityMessageNum];
			communityMessageHour = new byte[totalCommunityMessageNum];
			communityMessageMinute = new byte[totalCommunityMessageNum];
			communityMessageTitleLength = new byte[totalCommunityMessageNum];
			communityMessageTitle = new byte[totalCommunityMessageNum][];	
			short iOffset=0;
			for(int i=0;i<totalCommunityMessageNum;i++){
				communityMessageIndex[i] = rawData[26+iOffset];
				communityMessageType[i] = rawData[27+iOffset];
				communityMessageStatus[i] = rawData[28+iOffset];
				communityMessageSender[i] = rawData[29+iOffset];
				communityMessageYear[i] = (short)(rawData[30+iOffset]<<8&0xFF00|rawData[31+iOffset]&0xFF);
				communityMessageMonth[i] = rawData[32+iOffset];
				communityMessageDay[i] = rawData[33+iOffset];
				communityMessageHour[i] = rawData[34+iOffset];
				communityMessageMinute[i] = rawData[35+iOffset];
				communityMessageTitleLength[i] = rawData[36+iOffset];
				communityMessageTitle[i] = new byte[communityMessageTitleLength[i]];
				for(byte m=0;m<communityMessageTitleLength[i];m++){
					communityMessageTitle[i][m] = rawData[37+m+iOffset];
				}
				iOffset = (short) (iOffset+communityMessageTitleLength[i]+11); 
			}		
		} else {
			bRet = false;
			System.out.println("e-GW report fail on request community message information .");
		}
		return bRet;
	}

    /**
     * On REGISTER_SUCCESS, reads three length-prefixed strings in a row: zwaveurl, broadcastNum
     * and egwIp. With a 10-byte URL and a 4-byte broadcast number, the URL is at 26 to 35, the
     * broadcast length at 36, the number at 37 to 40, the IP length at 41 and the IP from 42. On
     * REGISTER_FAIL it keeps the status and the reason from byte 25; any other status only logs.
     */
    private static Boolean processRegisterAck(byte[] rawData) {
		
    	System.out.println("Get ACK_IDP_TO_MFCB_REGISTER.");
		Boolean bRet = false;
		byte m = 0;
		if (rawData[24] == REGISTER_SUCCESS) {
			bRet = true;	
			registerStatus = rawData[24];
			zwaveurlLength = rawData[25];
			zwaveurl = new byte[zwaveurlLength];
			for(m=0;m<zwaveurlLength;m++){
				zwaveurl[m] = rawData[m+26];
			}
			broadcastNumLength = rawData[zwaveurlLength+26];
			broadcastNum = new byte[broadcastNumLength];
			for(m=0;m<broadcastNumLength;m++){
				broadcastNum[m]=rawData[zwaveurlLength+27+m];   
			}
			egwIpLength = rawData[zwaveurlLength+27+broadcastNumLength]; 
			egwIp = new byte[egwIpLength];
			for(m=0;m<egwIpLength;m++){
				egwIp[m]=rawData[zwaveurlLength+28+broadcastNumLength+m];
			}					
		} else {
			bRet = false;
			if (rawData[24] == REGISTER_FAIL) {
				registerStatus = rawData[24];
				registerFailReason = rawData[25];
			} else {
				System.out.println("e-GW report register Status error.");
			}
		}
		
		return bRet;
	}
    
    /**
     * Byte 24 picks the door (DOOR_ONE is slot 0, DOOR_TWO slot 1) and byte 25 is its state. The
     * result is true only for DOOR_OPEN. DOOR_CLOSE and state 3 are still stored but return false,
     * and unknown doors or states store nothing.
     */
    private static Boolean processOpenDoorAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_OPEN_DOOR.");
		Boolean bRet = false;
	 	if(rawData[24]==DOOR_ONE){
	 		if(rawData[25]==DOOR_CLOSE){
	 			doorStatus[0] = DOOR_CLOSE;
	 			bRet = false;
	 		}else if(rawData[25]==DOOR_OPEN){
	 			doorStatus[0] = DOOR_OPEN;
	 			bRet = true;
	 		}else if(rawData[25]==3){
	 			doorStatus[0] = 3;
	 			bRet = false;
	 		}else{
	 			System.out.println("e-GW report door one Status error.");
	 		}
	 		
	 	}else if(rawData[24]==DOOR_TWO){
	 		if(rawData[25]==DOOR_CLOSE){
	 			doorStatus[1] = DOOR_CLOSE;
	 			bRet = false;
	 		}else if(rawData[25]==DOOR_OPEN){
	 			doorStatus[1] = DOOR_OPEN;
	 			bRet = true;
	 		}else if(rawData[25]==3){
	 			doorStatus[1] = 3;
	 			bRet = false;
	 		}else{
	 			System.out.println("e-GW report door two Status error.");
	 		}
	 	}else{
	 		System.out.println("e-GW report door Id error.");
	 	}
		return bRet; 	
    }
    
    /**
     * Unlike the open-door acknowledgement, both DOOR_CLOSE and DOOR_OPEN count as success here;
     * state 3 is not accepted and leaves the slot unchanged.
     */
    private static Boolean processQueryDoorAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_DOOR_STATUS.");
		Boolean bRet = false;
	 	if(rawData[24]==DOOR_ONE){
	 		if(rawData[25]==DOOR_CLOSE){
	 			doorStatus[0] = DOOR_CLOSE;
	 			bRet = true;
	 		}else if(rawData[25]==DOOR_OPEN){
	 			doorStatus[0] = DOOR_OPEN;
	 			bRet = true;
	 		}else{
	 			System.out.println("e-GW report door one Status error.");
	 		}
	 		
	 	}else if(rawData[24]==DOOR_TWO){
	 		if(rawData[25]==DOOR_CLOSE){
	 			doorStatus[1] = DOOR_CLOSE;
	 			bRet = true;
	 		}else if(rawData[25]==DOOR_OPEN){
	 			doorStatus[1] = DOOR_OPEN;
	 			bRet = true;
	 		}else{
	 			System.out.println("e-GW report door two Status error.");
	 		}
	 	}else{
	 		System.out.println("e-GW report door Id error.");
	 	}
		return bRet; 	
    }
    
    /**
     * Replaces the card table, with byte 24 as the count. Each card is an id length, the id, a
     * name length, the name, an attribute byte and a status byte, so it occupies the id length
     * plus the name length plus 4 bytes. Always returns true.
     */
    private static Boolean processQueryCardAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_CARD_INFO.");
		Boolean bRet = true;
		byte i = 0;
		byte m = 0;
		short iOffset = 0;
		cardNumber = rawData[24];
		for(i=0;i<cardNumber;i++){
			// The start of card i is rebuilt by summing the lengths stored for cards 0 to i-1
			// earlier in this same loop, so cards must be parsed in order. With a 4-byte id and a
			// 3-byte name, card 0 spans 25 to 35 and card 1's id length is at 36.
			iOffset = 0;
			for(byte j=i;j>0;j--){
				iOffset = (short) (iOffset + cardIdLength[j-1] + cardNameLength[j-1] + 4);
			}
			cardIdLength[i] = rawData[25+iOffset];
			cardId[i] = new byte[cardIdLength[i]];
			for(m=0;m<cardIdLength[i];m++){
				cardId[i][m] = rawData[26+m+iOffset];
			}
			cardNameLength[i] = rawData[26+cardIdLength[i]+iOffset];
			cardName[i] = new byte[cardNameLength[i]];
			for(m=0;m<cardNameLength[i];m++){
				cardName[i][m] = rawData[27+cardIdLength[i]+m+iOffset];
			}
			cardAttribute[i] = rawData[27+cardIdLength[i]+cardNameLength[i]+iOffset];
			cardStatus[i] = rawData[28+cardIdLength[i]+cardNameLength[i]+iOffset];
		}	
		return bRet;
	}
    
    /**
     * addCardStatus records which operation, START_ADD_CARD or STOP_ADD_CARD, last succeeded; a
     * failed or unknown operation leaves it unchanged.
     */
    private static Boolean processAddCardAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_ADD_CARD_OPERATION.");
		Boolean bRet = false;
		if(rawData[24]==START_ADD_CARD||rawData[24]==STOP_ADD_CARD){
			if(rawData[25]==CARD_OPERATION_SUCCESS){
				addCardStatus = rawData[24];
				bRet = true;
			}
		}	
		return bRet; 	
    }
    
    /**
     * Reads one edited card (id, name, attribute and status, then the result byte) and applies it
     * to the table entry whose id bytes equal the received id. With a 4-byte id and a 2-byte name,
     * the result sits at 34. If no stored card matches, the edit still returns true but the table
     * is untouched; getSetCardId is set either way.
     */
    private static Boolean processEditCardAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_EDIT_SINGLE_CARD.");
		Boolean bRet = false;
		byte m=0;
		byte bLength,bTempLength,bTempAttribute,bTempStatus;
		byte[] bTempString;
		bLength = rawData[24];
		getSetCardId = new byte[bLength];
		for(m=0;m<bLength;m++){
			getSetCardId[m] = rawData[m+25];
		}
		bTempLength = rawData[bLength+25];
		bTempString = new byte[bTempLength];
		for(m=0;m<bTempLength;m++){
			bTempString[m] = rawData[bLength+26+m];
		}
		bTempAttribute = rawData[bLength+26+bTempLength];
		bTempStatus = rawData[bLength+27+bTempLength];
		getSetCardResult = rawData[bLength+28+bTempLength];
		if(getSetCardResult==CARD_SET_SUCCESS){
			bRet = true;
			for(byte i=0;i<cardNumber;i++){
				// Arrays.equals compares contents, so a stored id matches only when it has the
				// same length and the same bytes.
				if(Arrays.equals(cardId[i], getSetCardId)){
					cardName[i] = bTempString;
					cardNameLength[i] = bTempLength;
					cardAttribute[i] = bTempAttribute;
					cardStatus[i] = bTempStatus;
					break;
				}
			}
		}
		return bRet; 	
    }
    
    /**
     * When byte 24 is 2, the rest of the payload lists detect points to mark DP_ABNORMAL and the
     * result is false; any other value returns true. Each listed byte is used directly as the
     * DPHealthStatus index, not looked up in dpId.
     */
    private static Boolean processQueryDPStatusAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_DETECT_POINT_STATUS.");
		Boolean bRet = false;
		byte i;
		if(rawData[24]==2){
			// The list length is the header's messageLength minus the status byte, taken from the
			// value processData decoded for this packet; messageLength 3 means two entries, at 25
			// and 26.
			damagedDPNumber = (byte) (messageLength - 1);
			for(i=0;i<damagedDPNumber;i++){
				DPHealthStatus[rawData[i+25]] = DP_ABNORMAL;
			}
		}else{
			bRet = true;
		}
		return bRet; 	
	}
    
    /**
     * Byte 24 is the mode and byte 25 the result; the mode is applied only on success and only
     * within 0 to OUTSIDE_MODE. With currentSecurityMode 1 and an acknowledged mode 3,
     * lastSecurityMode becomes 1; a second acknowledgement of 3 leaves lastSecurityMode at 1.
     */
    private static Boolean processSetSecurityModeAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_SET_SECURITY_MODE.");
		Boolean bRet = false;
		if(rawData[25]==SET_SECURITY_MODE_SUCCESS){
			if(rawData[24]>=0&&rawData[24]<=OUTSIDE_MODE){
				if(currentSecurityMode!=rawData[24]){
					lastSecurityMode=currentSecurityMode;
				}
				currentSecurityMode = rawData[24];
				bRet = true;
			}
		}
		return bRet; 	
	}  
    
    /**
     * Decodes the full detect point configuration: the current mode at 24, the point count at 25
     * and one record per point. Then come a mode count, one block per mode holding a mode id and a
     * four-byte entry per point (id, setting, attribute, delay switch), and finally a two-byte
     * big-endian delay time. Always returns true. processUpdateSecurityModeEvent parses the same
     * layout.
     */
    private static Boolean processQueryDPAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_DETECT_POINT.");
		Boolean bRet = true;
		if(currentSecurityMode!=rawData[24]){
			lastSecurityMode =  currentSecurityMode;
		}
		currentSecurityMode = rawData[24];
		DPNumber = rawData[25];
		int i,j,m;
		int iOffset;			
		for(i=0;i<DPNumber;i++){
			// Each point record is id, name length, name, type and alarm status, taking the name
			// length plus 4 bytes; record i's offset is summed from the name lengths stored
			// earlier in this loop.
			iOffset = 0;
			for(j=i;j>0;j--){
				iOffset = iOffset+DPNameLength[j-1]+4;
			}
			dpId[i] = rawData[26+iOffset];
			DPNameLength[i] = rawData[27+iOffset];
			DPName[i] = new byte[DPNameLength[i]];
			for(m=0;m<DPNameLength[i];m++){
				DPName[i][m] = rawData[28+m+iOffset];
			}
			DPType[i] = rawData[28+DPNameLength[i]+iOffset];
			DPAlarmStatus[i] = rawData[29+DPNameLength[i]+iOffset];
		}		
		// The mode count sits right after the last point record. With two points whose names are 3
		// and 1 bytes long, the records take 7 and 5 bytes, so the mode count is at 38.
		iOffset = 26;
		for(j=DPNumber;j>0;j--){
			iOffset = iOffset+DPNameLength[j-1]+4;
		}
		byte numOfMode = rawData[iOffset];
		byte tempModeId,tempId;
		iOffset += 1;
		// Mode block i starts at the mode count position plus 1 plus i times (4 × DPNumber + 1);
		// iOffset grows by one per mode to step over each mode id byte. Continuing the example
		// with 2 modes: mode 0's id is at 39 with entries at 40 to 47, mode 1's id at 48 with
		// entries at 49 to 56, and the delay time at 57 and 58.
		for(i=0;i<numOfMode;i++){
			tempModeId = rawData[DPNumber*i*4+iOffset];
			iOffset += 1;
			for(j=0;j<DPNumber;j++){
				tempId = rawData[DPNumber*i*4+iOffset+j*4];
				m = 0;
				// Entries are matched to slots by id, so their order may differ from the point
				// records. An unknown id ends the scan at MAX_DETECT_POINT and is written into
				// that spare slot.
				while(m<MAX_DETECT_POINT && tempId != dpId[m]){
					m ++;
				}
				System.out.println("tempModeId="+tempModeId+"  m="+m);
				// The mode id from the packet indexes the seven mode rows directly.
				DPSettingStatus[tempModeId][m] = rawData[DPNumber*i*4+iOffset+j*4+1];
				DPAttribute[tempModeId][m] = rawData[DPNumber*i*4+iOffset+j*4+2];
				DPDelaySwitch[tempModeId][m] = rawData[DPNumber*i*4+iOffset+j*4+3];
				// A point whose attribute is DP_CAN_NOT_CLOSE has its setting forced to
				// DP_ALWAYS_OPEN, overriding the received setting.
				if(DPAttribute[tempModeId][m]==DP_CAN_NOT_CLOSE){
					DPSettingStatus[tempModeId][m]=DP_ALWAYS_OPEN;
				}
			}
		}	
		// The delay time follows the last mode block: numOfMode blocks of 4 × DPNumber entry bytes
		// past iOffset, which by now has stepped over every mode id byte.
		DPDelayTime = (short) (rawData[DPNumber*numOfMode*4+iOffset]<<8&0xFF00|rawData[DPNumber*numOfMode*4+iOffset+1]&0xFF);			
		return bRet; 	
	}
    
    /**
     * Applies one detect point change after the e-GW confirms it. Byte 24 is the mode, 25 the
     * point id and 26 the kind of change: 1 setting, 2 name, 3 attribute, 4 the shared delay time.
     * The result byte follows the value: at 28 for one-byte values, at 28 plus the name length for
     * names, and at 29 for the two-byte delay. Unknown kinds return false with nothing stored.
     */
    private static Boolean processSetDPAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_SET_SINGLE_DETECT_POINT.");
		Boolean bRet = false;
		byte m, n;
		byte bTempContent,bTempLength;
		byte[] bTempString;
		short sTempContent;
		getSetSecurityMode = rawData[24];
		getSetDPId = rawData[25];
		getSetDPType = rawData[26];	
		// Empty-bodied loop that leaves m at the point's slot, or at MAX_DETECT_POINT when the id
		// is not in dpId.
		for(m=0;m<MAX_DETECT_POINT&&getSetDPId!=dpId[m];m++){}
		if(getSetDPType==1){
			bTempContent = rawData[27];
			getSetDPResult = rawData[28];
			if(getSetDPResult==SET_DP_SUCCESS){
				bRet = true;
				DPSettingStatus[getSetSecurityMode][m] = bTempContent;
				// The same DP_CAN_NOT_CLOSE override as in the full query applies to a single
				// setting change; an attribute change of kind 3 does not revisit the setting.
				if(DPAttribute[getSetSecurityMode][m]==DP_CAN_NOT_CLOSE){
					DPSettingStatus[getSetSecurityMode][m]=DP_ALWAYS_OPEN;
				}
			}
		}else if(getSetDPType==2){
			bTempLength = rawData[27];
			bTempString = new byte[bTempLength];
			for(n=0;n<bTempLength;n++){
				bTempString[n] = rawData[28+n];
			}
			getSetDPResult = rawData[28+bTempLength];
			if(getSetDPResult==SET_DP_SUCCESS){
				bRet = true;
				DPName[m] = bTempString;
				DPNameLength[m] = bTempLength;
			}
		}else if(getSetDPType==3){
			bTempContent = rawData[27];
			getSetDPResult = rawData[28];
			if(getSetDPResult==SET_DP_SUCCESS){
				bRet = true;
				DPAttribute[getSetSecurityMode][m] = bTempContent;
			}
		}else if(getSetDPType==4){
			// Kind 4 is neither per mode nor per point: it replaces the single DPDelayTime.
			sTempContent = (short) (rawData[27]<<8&0xFF00|rawData[28]&0xFF);
			getSetDPResult = rawData[29];
			if(getSetDPResult==SET_DP_SUCCESS){
				bRet = true;
				DPDelayTime = sTempContent;
			}
		}
		return bRet; 	
	}
    
    /**
     * updatedModeId takes any in-range mode even when byte 25 reports failure; only the result
     * depends on byte 25.
     */
    private static Boolean processUpdateOneSecurityModeAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_UPDATE_ONE_SECURITY_MODE.");
		Boolean bRet = false;
		if(rawData[24]>=0&&rawData[24]<=OUTSIDE_MODE){
			updatedModeId = rawData[24];
			if(rawData[25]==UPDATE_ONE_MODE_SUCCESS){
				bRet = true;
			}
		}
		return bRet; 	
	}
    
    /**
     * Byte 24 is the date length, with the date from 25. The data length is two big-endian bytes
     * right after the date, followed by the data. With a 10-byte date, the data length is at 35
     * and 36 and the data starts at 37. A data length of 0x8000 or more is negative as a short and
     * ends in NegativeArraySizeException.
     */
    private static Boolean processQueryAlarmHistoryAck(byte[] rawData){
		System.out.println("Get ACK_IDP_TO_MFCB_QUERY_ALARM_HISTORY.");
		Boolean bRet = true;
		short m = 0;
		byte dateLength = rawData[24];
		alarmDate = new byte[dateLength];
		for(m=0;m<dateLength;m++){
			alarmDate[m] = rawData[m+25];
		}
		short dataLength = (short) (rawData[dateLength+25]<<8&0xFF00|rawData[dateLength+26]&0xFF);
		alarmData = new byte[dataLength];
		for(m=0;m<dataLength;m++){
			alarmData[m] = rawData[dateLength+27+m];
		}
		return bRet;
	}
    
    /**
     * Resets TcpAcceptData.keepAliveCount to 0 on every keep-alive acknowledgement; the payload is
     * not read.
     */
    private static Boolean processKeepAliveAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_KEEP_ALIVE.");
    	Boolean bRet = true;
    	TcpAcceptData.keepAliveCount = 0;
		return bRet;
	}
    
    /**
     * tokenStatus follows the requested operation before the result is checked, so a failed
     * request still sets it to true. Unknown operations change nothing and return false.
     */
    private static Boolean processRequestTokenAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_TOKEN_OPERATION.");
    	Boolean bRet = false;
    	if(rawData[24]==REQUEST_TOKEN){
    		tokenStatus = true;
    		if(rawData[25] == HANDLE_TOKEN_SUCCESS){
    			bRet = true;
    		}
    	}else if(rawData[24]==RELEASE_TOKEN){
    		tokenStatus = false;
    		if(rawData[25] == HANDLE_TOKEN_SUCCESS){
    			bRet = true;
    		}
    	}
		return bRet;
	}
    
    /**
     * Rebuilds the camera tables from an IP camera group, optionally followed by up to two typed
     * groups, where type 2 fills the DVR tables and type 3 the NVR tables. Every camera record is
     * an id, a subtype and four length-prefixed strings (name, IP, auth name, password), taking
     * the four lengths plus 6 bytes. Byte 24 is read but not used, and the method returns true on
     * every path that stays in bounds.
     */
    private static Boolean processQueryCameraAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_CAM.");
    	Boolean bRet = true;
		short k = 0;
		int j,i,iOffset,iTypeOffset;
		Boolean bDvrFlag = false;
		Boolean bNvrFlag = false;
		byte ackStatus = rawData[24];
		IpCameraNumber = rawData[25];
		// With a first IP camera whose name, IP, auth name and password are 4, 11, 5 and 6 bytes,
		// that record spans 26 to 57 and the next one starts at 58.
		for(i=0;i<IpCameraNumber;i++){
			iOffset = 0;
			for(j=i;j>0;j--){
				iOffset = iOffset + IpCameraNameLength[j-1] + IpCameraIpLength[j-1] + IpCameraAuthNameLength[j-1] + IpCameraAuthPWDLength[j-1] + 6;
			}
			IpCameraId[i] = rawData[26+iOffset];
			IpCameraSubType[i] = rawData[27+iOffset];
			IpCameraNameLength[i] = rawData[28+iOffset];
			IpCameraName[i] = new byte[IpCameraNameLength[i]];
			for(k=0; k<IpCameraNameLength[i]; k++){
				IpCameraName[i][k] = rawData[29+k+iOffset];
			}
			IpCameraIpLength[i] = rawData[29+IpCameraNameLength[i]+iOffset];
			IpCameraIp[i] = new byte[IpCameraIpLength[i]];
			for(k=0; k<IpCameraIpLength[i]; k++){
				IpCameraIp[i][k] = rawData[30+IpCameraNameLength[i]+k+iOffset];
			}
			IpCameraAuthNameLength[i] = rawData[30+IpCameraNameLength[i]+IpCameraIpLength[i]+iOffset];
			IpCameraAuthName[i] = new byte[IpCameraAuthNameLength[i]];
			for(k=0; k<IpCameraAuthNameLength[i]; k++){
				IpCameraAuthName[i][k] = rawData[31+IpCameraNameLength[i]+IpCameraIpLength[i]+k+iOffset];
			}
			IpCameraAuthPWDLength[i] = rawData[31+IpCameraNameLength[i]+IpCameraIpLength[i]+IpCameraAuthNameLength[i]+iOffset];
			IpCameraAuthPWD[i] = new byte[IpCameraAuthPWDLength[i]];
			for(k=0; k<IpCameraAuthPWDLength[i]; k++){
				IpCameraAuthPWD[i][k] = rawData[32+IpCameraNameLength[i]+IpCameraIpLength[i]+IpCameraAuthNameLength[i]+k+iOffset];
			}
		}
		// Slots from the received count through index 16 are emptied with zero lengths and
		// one-byte placeholders, so cameras from an earlier, longer reply do not remain.
		for(i=IpCameraNumber; i<MAX_IP_CAMERA_NUMBER+1; i++){
			IpCameraId[i] = 0;
			IpCameraSubType[i] = 0;
			IpCameraIpLength[i] = 0;
			IpCameraIp[i] = new byte[1];
			IpCameraNameLength[i] = 0;
			IpCameraName[i] = new byte[1];
			IpCameraAuthPWDLength[i] = 0;
			IpCameraAuthPWD[i] = new byte[1];
			IpCameraAuthNameLength[i] = 0;
			IpCameraAuthName[i] = new byte[1];				
		}
		// The first group's type byte follows the last IP record; with no IP cameras it is byte
		// 26.
		iOffset = 0;
		if(IpCameraNumber!=0){
			for(j=IpCameraNumber;j>0;j--){
				iOffset = iOffset + IpCameraNameLength[j-1] + IpCameraIpLength[j-1] + IpCameraAuthNameLength[j-1] + IpCameraAuthPWDLength[j-1] + 6;
			}
			iTypeOffset = iOffset + 26;
		}else{
			iTypeOffset = 26;
		}		
		// The array length is checked first, so a packet that ends after the IP records returns
		// without reading a group type; a type other than 2 or 3 also ends parsing.
		if(iTypeOffset>=rawData.length){
			return bRet;
		}else if(rawData[iTypeOffset]==2){
			bDvrFlag = true;
			// Group layout is a type byte, a count byte and then the records, so with the type at
			// 26 the count is at 27 and the first record at 28.
			DvrCameraNumber = rawData[iTypeOffset + 1];
			for(i=0; i<DvrCameraNumber; i++){
				iOffset = iTypeOffset + 2;
				for(j=i; j>0; j--){
					iOffset += DvrCameraNameLength[j-1] + DvrCameraIpLength[j-1] + DvrCameraAuthNameLength[j-1] + DvrCameraAuthPWDLength[j-1] + 6;
				}
				DvrCameraId[i] = rawData[iOffset ];
				DvrCameraSubType[i] = rawData[iOffset + 1];
				DvrCameraNameLength[i] = rawData[iOffset + 2];
				DvrCameraName[i] = new byte[DvrCameraNameLength[i]];
				for(k=0; k<DvrCameraNameLength[i]; k++){
					DvrCameraName[i][k] = rawData[iOffset + 3 + k];
				}
				DvrCameraIpLength[i] = rawData[iOffset + 3 + DvrCameraNameLength[i]];
				DvrCameraIp[i] = new byte[DvrCameraIpLength[i]];
				for(k=0; k<DvrCameraIpLength[i]; k++){
					DvrCameraIp[i][k] = rawData[iOffset + 4 + DvrCameraNameLength[i] + k];
				}
				DvrCameraAuthNameLength[i] = rawData[iOffset + 4 + DvrCameraNameLength[i] + DvrCameraIpLength[i]];
				DvrCameraAuthName[i] = new byte[DvrCameraAuthNameLength[i]];
				for(k=0; k<DvrCameraAuthNameLength[i]; k++){
					DvrCameraAuthName[i][k] = rawData[iOffset + 5 + DvrCameraNameLength[i] + DvrCameraIpLength[i] + k];
				}
				DvrCameraAuthPWDLength[i] = rawData[iOffset + 5 + DvrCameraNameLength[i] + DvrCameraIpLength[i] + DvrCameraAuthNameLength[i]];
				DvrCameraAuthPWD[i] = new byte[DvrCameraAuthPWDLength[i]];
				for(k=0; k<DvrCameraAuthPWDLength[i]; k++){
					DvrCameraAuthPWD[i][k] = rawData[iOffset + 6 + DvrCameraNameLength[i] + DvrCameraIpLength[i] + DvrCameraAuthNameLength[i] + k];
				}
			}
			for(i=DvrCameraNumber; i<MAX_DVR_CAMERA_NUMBER+1; i++){
				DvrCameraId[i] = 0;
				DvrCameraSubType[i] = 0;
				DvrCameraIpLength[i] = 0;
				DvrCameraIp[i] = new byte[1];
				DvrCameraNameLength[i] = 0;
				DvrCameraName[i] = new byte[1];
				DvrCameraAuthNameLength[i] = 0;
				DvrCameraAuthName[i] = new byte[1];
				DvrCameraAuthPWDLength[i] = 0;
				DvrCameraAuthPWD[i] = new byte[1];
			
			}
		}else if(rawData[iTypeOffset]==3){
			bNvrFlag = true;
			NvrCameraNumber = rawData[iTypeOffset + 1];
			for(i=0; i<NvrCameraNumber; i++){
				iOffset = iTypeOffset + 2;
				for(j=i; j>0; j--){
					iOffset += NvrCameraNameLength[j-1] + NvrCameraIpLength[j-1] + NvrCameraAuthNameLength[j-1] + NvrCameraAuthPWDLength[j-1] + 6;
				}
				NvrCameraId[i] = rawData[iOffset ];
				NvrCameraSubType[i] = rawData[iOffset + 1];
				NvrCameraNameLength[i] = rawData[iOffset + 2];
				NvrCameraName[i] = new byte[NvrCameraNameLength[i]];
				for(k=0; k<NvrCameraNameLength[i]; k++){
					NvrCameraName[i][k] = rawData[iOffset + 3 + k];
				}
				NvrCameraIpLength[i] = rawData[iOffset + 3 + NvrCameraNameLength[i]];
				NvrCameraIp[i] = new byte[NvrCameraIpLength[i]];
				for(k=0; k<NvrCameraIpLength[i]; k++){
					NvrCameraIp[i][k] = rawData[iOffset + 4 + NvrCameraNameLength[i] + k];
				}
				NvrCameraAuthNameLength[i] = rawData[iOffset + 4 + NvrCameraNameLength[i] + NvrCameraIpLength[i]];
				NvrCameraAuthName[i] = new byte[NvrCameraAuthNameLength[i]];
				for(k=0; k<NvrCameraAuthNameLength[i]; k++){
					NvrCameraAuthName[i][k] = rawData[iOffset + 5 + NvrCameraNameLength[i] + NvrCameraIpLength[i] + k];
				}
				NvrCameraAuthPWDLength[i] = rawData[iOffset + 5 + NvrCameraNameLength[i] + NvrCameraIpLength[i] + NvrCameraAuthNameLength[i]];
				NvrCameraAuthPWD[i] = new byte[NvrCameraAuthPWDLength[i]];
				for(k=0; k<NvrCameraAuthPWDLength[i]; k++){
					NvrCameraAuthPWD[i][k] = rawData[iOffset + 6 + NvrCameraNameLength[i] + NvrCameraIpLength[i] + NvrCameraAuthNameLength[i] + k];
				}
			}
			for(i=NvrCameraNumber; i<MAX_NVR_CAMERA_NUMBER+1; i++){
				NvrCameraId[i] = 0;
				NvrCameraSubType[i] = 0;
				NvrCameraIpLength[i] = 0;
				NvrCameraIp[i] = new byte[1];
				NvrCameraNameLength[i] = 0;
				NvrCameraName[i] = new byte[1];
				NvrCameraAuthNameLength[i] = 0;
				NvrCameraAuthName[i] = new byte[1];
				NvrCameraAuthPWDLength[i] = 0;
				NvrCameraAuthPWD[i] = new byte[1];
			
			}
		}else{
			return bRet;
		}
		// a second DVR or NVR group may follow the first one
		iOffset = 0;
		for(j=IpCameraNumber;j>0;j--){
			iOffset += IpCameraNameLength[j-1] + IpCameraIpLength[j-1] + IpCameraAuthNameLength[j-1] + IpCameraAuthPWDLength[j-1] + 6;
		}
		if(bDvrFlag){
			for(j=DvrCameraNumber;j>0;j--){
				iOffset += DvrCameraNameLength[j-1] + DvrCameraIpLength[j-1] + DvrCameraAuthNameLength[j-1] + DvrCameraAuthPWDLength[j-1] + 6;
			}
		}
		if(bNvrFlag){
			for(j=NvrCameraNumber;j>0;j--){
				iOffset += NvrCameraNameLength[j-1] + NvrCameraIpLength[j-1] + NvrCameraAuthNameLength[j-1] + NvrCameraAuthPWDLength[j-1] + 6;
			}
		}
		iTypeOffset = iOffset + 28;
		if(iTypeOffset>=rawData.length){
			return bRet;
		}else if(rawData[iTypeOffset]==2){
			DvrCameraNumber = rawData[iTypeOffset + 1];
			for(i=0; i<DvrCameraNumber; i++){
				iOffset = iTypeOffset + 2;
				for(j=i; j>0; j--){
					iOffset += DvrCameraNameLength[j-1] + DvrCameraIpLength[j-1] + DvrCameraAuthNameLength[j-1] + DvrCameraAuthPWDLength[j-1] + 6;
				}
				DvrCameraId[i] = rawData[iOffset ];
				DvrCameraSubType[i] = rawData[iOffset + 1];
				DvrCameraNameLength[i] = rawData[iOffset + 2];
				DvrCameraName[i] = new byte[DvrCameraNameLength[i]];
				for(k=0; k<DvrCameraNameLength[i]; k++){
					DvrCameraName[i][k] = rawData[iOffset + 3 + k];
				}
				DvrCameraIpLength[i] = rawData[iOffset + 3 + DvrCameraNameLength[i]];
				DvrCameraIp[i] = new byte[DvrCameraIpLength[i]];
				for(k=0; k<DvrCameraIpLength[i]; k++){
					DvrCameraIp[i][k] = rawData[iOffset + 4 + DvrCameraNameLength[i] + k];
				}
				DvrCameraAuthNameLength[i] = rawData[iOffset + 4 + DvrCameraNameLength[i] + DvrCameraIpLength[i]];
				DvrCameraAuthName[i] = new byte[DvrCameraAuthNameLength[i]];
				for(k=0; k<DvrCameraAuthNameLength[i]; k++){
					DvrCameraAuthName[i][k] = rawData[iOffset + 5 + DvrCameraNameLength[i] + DvrCameraIpLength[i] + k];
				}
				DvrCameraAuthPWDLength[i] = rawData[iOffset + 5 + DvrCameraNameLength[i] + DvrCameraIpLength[i] + DvrCameraAuthNameLength[i]];
				DvrCameraAuthPWD[i] = new byte[DvrCameraAuthPWDLength[i]];
				for(k=0; k<DvrCameraAuthPWDLength[i]; k++){
					DvrCameraAuthPWD[i][k] = rawData[iOffset + 6 + DvrCameraNameLength[i] + DvrCameraIpLength[i] + DvrCameraAuthNameLength[i] + k];
				}
			}
			for(i=DvrCameraNumber; i<MAX_DVR_CAMERA_NUMBER+1; i++){
				DvrCameraId[i] = 0;
				DvrCameraSubType[i] = 0;
				DvrCameraIpLength[i] = 0;
				DvrCameraIp[i] = new byte[1];
				DvrCameraNameLength[i] = 0;
				DvrCameraName[i] = new byte[1];
				DvrCameraAuthNameLength[i] = 0;
				DvrCameraAuthName[i] = new byte[1];
				DvrCameraAuthPWDLength[i] = 0;
				DvrCameraAuthPWD[i] = new byte[1];
			}
		}else if(rawData[iTypeOffset]==3){
			NvrCameraNumber = rawData[iTypeOffset + 1];
			for(i=0; i<NvrCameraNumber; i++){
				iOffset = iTypeOffset + 2;
				for(j=i; j>0; j--){
					iOffset += NvrCameraNameLength[j-1] + NvrCameraIpLength[j-1] + NvrCameraAuthNameLength[j-1] + NvrCameraAuthPWDLength[j-1] + 6;
				}
				NvrCameraId[i] = rawData[iOffset ];
				NvrCameraSubType[i] = rawData[iOffset + 1];
				NvrCameraNameLength[i] = rawData[iOffset + 2];
				NvrCameraName[i] = new byte[NvrCameraNameLength[i]];
				for(k=0; k<NvrCameraNameLength[i]; k++){
					NvrCameraName[i][k] = rawData[iOffset + 3 + k];
				}
				NvrCameraIpLength[i] = rawData[iOffset + 3 + NvrCameraNameLength[i]];
				NvrCameraIp[i] = new byte[NvrCameraIpLength[i]];
				for(k=0; k<NvrCameraIpLength[i]; k++){
					NvrCameraIp[i][k] = rawData[iOffset + 4 + NvrCameraNameLength[i] + k];
				}
				NvrCameraAuthNameLength[i] = rawData[iOffset + 4 + NvrCameraNameLength[i] + NvrCameraIpLength[i]];
				NvrCameraAuthName[i] = new byte[NvrCameraAuthNameLength[i]];
				for(k=0; k<NvrCameraAuthNameLength[i]; k++){
					NvrCameraAuthName[i][k] = rawData[iOffset + 5 + NvrCameraNameLength[i] + NvrCameraIpLength[i] + k];
				}
				NvrCameraAuthPWDLength[i] = rawData[iOffset + 5 + NvrCameraNameLength[i] + NvrCameraIpLength[i] + NvrCameraAuthNameLength[i]];
				NvrCameraAuthPWD[i] = new byte[NvrCameraAuthPWDLength[i]];
				for(k=0; k<NvrCameraAuthPWDLength[i]; k++){
					NvrCameraAuthPWD[i][k] = rawData[iOffset + 6 + NvrCameraNameLength[i] + NvrCameraIpLength[i] + NvrCameraAuthNameLength[i] + k];
				}
			}
			for(i=NvrCameraNumber; i<MAX_NVR_CAMERA_NUMBER+1; i++){
				NvrCameraId[i] = 0;
				NvrCameraSubType[i] = 0;
				NvrCameraIpLength[i] = 0;
				NvrCameraIp[i] = new byte[1];
				NvrCameraNameLength[i] = 0;
				NvrCameraName[i] = new byte[1];
				NvrCameraAuthNameLength[i] = 0;
				NvrCameraAuthName[i] = new byte[1];
				NvrCameraAuthPWDLength[i] = 0;
				NvrCameraAuthPWD[i] = new byte[1];
			}
		}

		return bRet;
	}

    /**
     * Walks the echoed camera (count, then name, IP, port, auth name and password, each
     * length-prefixed) only to reach the result byte after the password. With a 3-byte name, a
     * 7-byte IP, a 2-byte port and empty credentials, the result is at 43. The decoded values are
     * not stored, and the result is true only when that byte equals ADD_CAMERA_SUCCESS.
     */
    private static Boolean processAddCameraAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_ADD_CAM.");
		Boolean bRet = false;
	 	byte ackStatus,cameraCount, cameraNamelength, cameraIpLength,
	 												cameraAuthenNameLength,cameraAuthenPWDLength;
	 	ackStatus = rawData[24];	
		cameraCount = rawData[25];
		cameraNamelength = rawData[26];
		byte[] cameraName= new byte[cameraNamelength];
		for(byte l=0;l<cameraNamelength;l++){
			cameraName[l] = rawData[l+27];
		}
		cameraIpLength = rawData[cameraNamelength+27];
		byte[] cameraIp = new byte[cameraIpLength];
		for(byte l=0;l<cameraIpLength;l++){
			cameraIp[l] = rawData[cameraNamelength+28+l];
		}
		byte cameraPortLength = rawData[cameraNamelength+28+cameraIpLength];
		byte[] cameraPort = new byte[cameraPortLength];
		for(byte l=0;l<cameraPortLength;l++){
			cameraPort[l] = rawData[cameraNamelength+29+cameraIpLength+l];
		}
		cameraAuthenNameLength = rawData[cameraNamelength+29+cameraIpLength+cameraPortLength];
		byte[] cameraAuthenName = new byte[cameraAuthenNameLength];
		for(byte l=0;l<cameraAuthenNameLength;l++){
			cameraAuthenName[l] = rawData[cameraNamelength+30+cameraIpLength+cameraPortLength+l];
		}
		cameraAuthenPWDLength = rawData[cameraNamelength+30+cameraIpLength+cameraPortLength+cameraAuthenNameLength];
		byte[] cameraAuthenPWD = new byte[cameraAuthenPWDLength];
		for(byte l=0;l<cameraAuthenPWDLength;l++){
			cameraAuthenPWD[l] = rawData[cameraNamelength+31+cameraIpLength+cameraPortLength+cameraAuthenNameLength+l];
		}
		byte addCameraResult = rawData[cameraNamelength+31+cameraIpLength+cameraPortLength+cameraAuthenNameLength+cameraAuthenPWDLength];
	 	System.out.println("ADD_CAMERA_Result:"+addCameraResult);
		if(addCameraResult==ADD_CAMERA_SUCCESS){
				addCameraResult = ADD_CAMERA_SUCCESS;
				bRet = (addCameraResult!=0);
		}
		return bRet; 	
    }
    
    /**
     * Only byte 27 is examined; bytes 24 to 26 are skipped.
     */
    private static Boolean processEditCameraAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_EDIT_SINGLE_CAM.");
		Boolean bRet = false;	
	 	if(rawData[27]==EDIT_CAMERA_SUCCESS){
	 		bRet = true;	
	 	}
		return bRet; 	
    }
    
    /**
     * Success is byte 24 equal to RESET_DEFAULT_SUCCESS; nothing is stored.
     */
    private static Boolean processResetDefaultAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_RESET_DEFAULT.");
		Boolean bRet = false;
		byte tempResult = rawData[24];
		if(tempResult==RESET_DEFAULT_SUCCESS){
			bRet = true;
		}
		return bRet;	
	}
    
    /**
     * Out-of-range modes return false before any state changes. An in-range mode is applied with
     * the same lastSecurityMode rule as the set-mode acknowledgement.
     */
    private static Boolean processQueryCurrentSecurityModeAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_MODE.");
		Boolean bRet = false;
		if (rawData[24] < 0 || rawData[24] > OUTSIDE_MODE) {
			return bRet;
		} else {
			bRet = true;
		}
		if(currentSecurityMode!=rawData[24]){
			lastSecurityMode = currentSecurityMode;
		}
		currentSecurityMode = rawData[24];
		return bRet;
	}
    
    /**
     * Applies one DO change after the e-GW confirms it. Byte 24 is the DO id, looked up in DOId (a
     * miss lands on slot MAX_DO_NUMBER), and byte 25 the kind. Kind 2 has the type at 26 and the
     * result at 27; kind 1 has a name length at 26, the name and then the result; kind 3 has a
     * one-byte delay at 26 and the result at 27. Unknown kinds return false.
     */
    private static Boolean processSetDOControlAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_DO_CONTROL.");
    	Boolean bRet = false;
    	byte m,n;
    	byte tempId,tempType;
    	byte tempNamelength;
    	byte[] tempName;
    	byte tempDoType,tempDoDelaytime,setDOResult;
    	tempId = rawData[24];
    	tempType =rawData[25];
    	m = 0;
    	while(m<MAX_DO_NUMBER&&tempId!=DOId[m]){
    		m++;
    	}
    	if(tempType==2){
    		tempDoType = rawData[26];
        	setDOResult = rawData[27];
        	if(setDOResult==SET_DO_SUCCESS){
        		bRet = true;
        		DOType[m] = tempDoType;
        	}
        }else if(tempType==1){
        	tempNamelength = rawData[26];
    		tempName = new byte[tempNamelength];
    		for(n=0;n<tempNamelength;n++){
    			tempName[n] = rawData[n+27];
    		}
    		setDOResult = rawData[tempNamelength+27];
    		if(setDOResult==SET_DO_SUCCESS){
        		bRet = true;
        		DOName[m] = tempName;
        		DONameLength[m] = tempNamelength;
        	}
        }else if(tempType==3){
        	tempDoDelaytime = rawData[26];
    		setDOResult = rawData[27];
    		if(setDOResult==SET_DO_SUCCESS){
        		bRet = true;
        		DODelayTime[m] = tempDoDelaytime;
        	}
        }
    	return bRet;	
	}
    
    /**
     * Reads a list of device groups with a moving cursor instead of recomputed offsets. Byte 24 is
     * the group count, and each group is a kind byte (1 IDP, 2 ODP, 3 SMP, 4 IPP, 5 IPTV tables),
     * a device count and that many device records. Each record is an id, a length-prefixed name, a
     * length-prefixed number, a type, a register status and a length-prefixed IP that is read into
     * a local and dropped. An unknown kind stops parsing, and the result is true in every
     * in-bounds case.
     */
    private static Boolean processSynchronizeDeviceAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_SYNCHRONIZE_DEVICE.");
		Boolean bRet = true;
		byte n=0;
		int iOffset = 25;
		// With one IDP group holding one device with a 3-byte name, a 4-byte number and a 9-byte
		// IP: kind at 25, count at 26, id at 27, name length at 28, name at 29 to 31, number
		// length at 32, number at 33 to 36, type at 37, status at 38, IP length at 39 and IP at 40
		// to 48, leaving the cursor at 49.
		byte deviceTypeNumber = rawData[24];
		for(n=0;n<deviceTypeNumber;n++){
			byte deviceiplength;
			byte[] deviceip;
			// The cursor advances after every single byte, so a group's size never has to be
			// computed in advance.
			byte deviceType = rawData[iOffset];
			iOffset++;
			if(deviceType==1){
				IDPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<IDPNum;i++){
				IDPId[i] = rawData[iOffset];
				iOffset++;
				IDPNameLength[i] = rawData[iOffset];
				iOffset++;
				IDPName[i] = new byte[IDPNameLength[i]];
				for(byte m=0;m<IDPNameLength[i];m++){
					IDPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				IDPNumberLength[i] = rawData[iOffset];
				iOffset++;
				IDPNumber[i] = new byte[IDPNumberLength[i]];
				for(byte m=0;m<IDPNumberLength[i];m++){
					IDPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
			
				IDPType[i] = rawData[iOffset];
				iOffset++;
				IDPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get IDP_DEVICE success! ");
			}else if(deviceType==2){
				ODPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<ODPNum;i++){
				ODPId[i] = rawData[iOffset];
				iOffset++;
				ODPNameLength[i] = rawData[iOffset];
				iOffset++;
				ODPName[i] = new byte[ODPNameLength[i]];
				for(byte m=0;m<ODPNameLength[i];m++){
					ODPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				ODPNumberLength[i] = rawData[iOffset];
				iOffset++;
				ODPNumber[i] = new byte[ODPNumberLength[i]];
				for(byte m=0;m<ODPNumberLength[i];m++){
					ODPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				ODPType[i] = rawData[iOffset];
				iOffset++;
				ODPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get ODP_DEVICE success! ");
			}else if(deviceType==3){
				SMPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<SMPNum;i++){
				SMPId[i] = rawData[iOffset];
				iOffset++;
				SMPNameLength[i] = rawData[iOffset];
				iOffset++;
				SMPName[i] = new byte[SMPNameLength[i]];
				for(byte m=0;m<SMPNameLength[i];m++){
					SMPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				SMPNumberLength[i] = rawData[iOffset];
				iOffset++;
				SMPNumber[i] = new byte[SMPNumberLength[i]];
				for(byte m=0;m<SMPNumberLength[i];m++){
					SMPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				// SMP types share IDPType with the IDP types and are stored after them. The IDP
				// group must come first in the packet for this index to use the current IDPNum;
				// otherwise the value left by an earlier packet is used.
				IDPType[IDPNum+i] = rawData[iOffset];
				iOffset++;
				SMPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get SMP_DEVICE success! ");
			}else if(deviceType==4){
				IPPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<IPPNum;i++){
				IPPId[i] = rawData[iOffset];
				iOffset++;
				IPPNameLength[i] = rawData[iOffset];
				iOffset++;
				IPPName[i] = new byte[IPPNameLength[i]];
				for(byte m=0;m<IPPNameLength[i];m++){
					IPPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPPNumberLength[i] = rawData[iOffset];
				iOffset++;
				IPPNumber[i] = new byte[IPPNumberLength[i]];
				for(byte m=0;m<IPPNumberLength[i];m++){
					IPPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPPType[i] = rawData[iOffset];
				iOffset++;
				IPPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get IPP_DEVICE success! ");
			}else if(deviceType==5){
				IPTVNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<IPTVNum;i++){
				IPTVId[i] = rawData[iOffset];
				iOffset++;
				IPTVNameLength[i] = rawData[iOffset];
				iOffset++;
				IPTVName[i] = new byte[IPTVNameLength[i]];
				for(byte m=0;m<IPTVNameLength[i];m++){
					IPTVName[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPTVNumberLength[i] = rawData[iOffset];
				iOffset++;
				IPTVNumber[i] = new byte[IPTVNumberLength[i]];
				for(byte m=0;m<IPTVNumberLength[i];m++){
					IPTVNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPTVType[i] = rawData[iOffset];
				iOffset++;
				IPTVRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get IPTV_DEVICE success! ");
			}else{
				return bRet;
			}
		}
		return bRet;	
	}
    
    /**
     * Each DO record is an id, a name length, the name, a type, a one-byte delay time and a
     * status, taking the name length plus 5 bytes. With a 2-byte name, record 0 spans 25 to 31 and
     * record 1 starts at 32.
     */
    private static Boolean processQueryDOInformationAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_DO.");
		Boolean bRet = false;
		byte i=0,j,m;
		short iOffset = 0;
		byte tempDONumber = rawData[24];
		// Counts above MAX_DO_NUMBER are rejected before DONumber is assigned, so the old table
		// stays intact. A count byte of 0x80 or above is negative, passes this check, parses
		// nothing and becomes DONumber.
		if(tempDONumber<=MAX_DO_NUMBER){
			bRet = true;
			DONumber = tempDONumber;
			for(i=0;i<DONumber;i++){
				iOffset = 0;
				for(j=i;j>0;j--){
					iOffset = (short) (iOffset + DONameLength[j-1] + 5);
				}
				DOId[i] = rawData[25+iOffset];
				DONameLength[i] = rawData[26+iOffset];
				DOName[i] = new byte[DONameLength[i]];
				for(m=0;m<DONameLength[i];m++){
					DOName[i][m] = rawData[27+m+iOffset];
				}
				DOType[i] = rawData[27+DONameLength[i]+iOffset];
				DODelayTime[i] = rawData[28+DONameLength[i]+iOffset];
				DOStatus[i] = rawData[29+DONameLength[i]+iOffset];
			}
		}
		return bRet;
	}
    
    /**
     * On any result other than success, byte 25 is kept in changeSecurityPasswordFailCode, which
     * can be compared with WRONG_PWD; a success leaves the previous code in place.
     */
    private static Boolean processChangeSecurityPasswordAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD.");
		Boolean bRet = false;
		byte tempResult;
		tempResult = rawData[24];
		if(tempResult==CHANGE_SECURITY_PASSWORD_SUCCESS){
			bRet = true;
		}else{
			changeSecurityPasswordFailCode = rawData[25];
		}
		return bRet;
	}
    
    /**
     * Only byte 24 is checked against CHECK_SECURITY_PASSWORD_SUCCESS; nothing is stored.
     */
    private static Boolean processCheckSecurityPasswordAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD.");
		Boolean bRet = false;
		if(rawData[24]==CHECK_SECURITY_PASSWORD_SUCCESS){
			bRet = true;
		}
		return bRet;
	}
    
    /**
     * Fixed four-byte records starting at 25: DP id, type, DO id and control, so record 2 occupies
     * 33 to 36. Always returns true.
     */
    private static Boolean processQueryAlarmLinkageAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_ALARM_LINKAGE_INFO.");
		Boolean bRet = true;
		byte m;
		alarmLinkageNumber = rawData[24];
		for(m=0;m<alarmLinkageNumber;m++){
			alarmLinkageDPId[m] = rawData[25+4*m];
			alarmLinkageType[m] = rawData[26+4*m];
			alarmLinkageDOId[m] = rawData[27+4*m];
			alarmLinkageControl[m] =rawData[28+4*m];	
		}
		return bRet;
	}
    
    /**
     * Mirrors an add (kind 1) or a delete (kind 2) of one linkage in the local list once the e-GW
     * confirms it. An add carries the full four-byte record at 25 to 28 with the result at 29 and
     * is appended while fewer than 33 entries exist. A delete carries the DP id at 25 and the DO
     * id at 27 with the result at 28; the first entry matching both ids is removed and the count
     * drops by one.
     */
    private static Boolean processEditAlarmLinkageAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_EDIT_ALARM_LINKAGE_INFO.");
		Boolean bRet = false;
		byte i, m;
		byte bEditType = rawData[24];
		if(bEditType==1){
			if(rawData[29]==EDIT_ALARM_LINKAGE_SUCCESS){			
				bRet = true;
				if(alarmLinkageNumber<33){
					alarmLinkageNumber++;
					alarmLinkageDPId[alarmLinkageNumber-1] = rawData[25];
					alarmLinkageType[alarmLinkageNumber-1] = rawData[26];
					alarmLinkageDOId[alarmLinkageNumber-1] = rawData[27];
					alarmLinkageControl[alarmLinkageNumber-1] = rawData[28];
				}
			}
		}else if(bEditType==2){
			if(rawData[28]==EDIT_ALARM_LINKAGE_SUCCESS){
				bRet = true;
				if(alarmLinkageNumber>0){
					m = 0;
					while(m<alarmLinkageNumber && (rawData[25]!=alarmLinkageDPId[m] || rawData[27]!=alarmLinkageDOId[m])){
						m++;
					}
					// Each later entry is copied one place down, so the list stays packed from
					// index 0 and alarmLinkageNumber stays the count of valid entries.
					for(i=m;i<alarmLinkageNumber;i++){
						alarmLinkageDPId[i] = alarmLinkageDPId[i+1];
						alarmLinkageType[i] = alarmLinkageType[i+1];
						alarmLinkageDOId[i] = alarmLinkageDOId[i+1];
						alarmLinkageControl[i] = alarmLinkageControl[i+1];
					}
					alarmLinkageNumber--;
				}
			}
		}	
		return bRet;
	}
    
    /**
     * Only byte 24 is checked against CLEAR_ALARM_SOUND_SUCCESS.
     */
    private static Boolean processClearAlarmSoundAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_CLEAR_ALARM_SOUND.");
		Boolean bRet = false;
		if(rawData[24]==CLEAR_ALARM_SOUND_SUCCESS){
			bRet = true;
		}
		return bRet;
	}
    
    /**
     * Both lengths are read before any copy: the name length at 24 and the password length right
     * after the name. With a 5-byte name, the name is at 25 to 29, the password length at 30 and
     * the password from 31. processZWaveAccountEvent decodes the same layout.
     */
    private static Boolean processGetZWaveAuthenticationInfoAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_GET_ZWAVE_AUTHENTICATION_INFO.");
		Boolean bRet = true;
		byte i;
		byte zWaveNameLength = rawData[24];
		byte zWavePasswordLength = rawData[zWaveNameLength+25];
		zWaveName = new byte[zWaveNameLength];
		zWavePassword = new byte[zWavePasswordLength];
		for(i = 0;i<zWaveNameLength;i++){
			zWaveName[i] = rawData[i+25];
		}
		for(i=0;i<zWavePasswordLength;i++){
			zWavePassword[i] = rawData[zWaveNameLength+26+i];
		}
		return bRet;
	}
    
    /**
     * Layout: version length and version, URL length and URL, one upgrade status byte
     * (NONE_UPGRADE, FORCING_UPGRADE or FREE_UPGRADE), auth name length and name, password length
     * and password. With a 5-byte version, a 20-byte URL and a 4-byte name: version at 25 to 29,
     * URL length at 30, URL at 31 to 50, status at 51, name length at 52, name at 53 to 56,
     * password length at 57 and password from 58. Only the byte arrays and upgradeStatus are set,
     * not the string fields.
     */
    private static Boolean processQueryUpgradeInfoAck(byte[] rawData){
    	System.out.println("Get ACK_IDP_TO_MFCB_QUERY_UPGRADE_INFO.");
		Boolean bRet = true;
		byte i;
		byte firmwareVersionLength = rawData[24];
		byte firmwareURLLength = rawData[firmwareVersionLength+25];
		byte authenticationNameLength = rawData[firmwareVersionLength+27+firmwareURLLength];
		byte authenticationPasswordLength = rawData[firmwareVersionLength+28+firmwareURLLength+authenticationNameLength];
		firmwareVersion = new byte[firmwareVersionLength];
		firmwareURL = new byte[firmwareURLLength];
		authenticationName = new byte[authenticationNameLength];
		authenticationPassword = new byte[authenticationPasswordLength];
		for(i=0;i<firmwareVersionLength;i++){
			firmwareVersion[i] = rawData[i+25];
		}
		for(i=0;i<firmwareURLLength;i++){
			firmwareURL[i] = rawData[firmwareVersionLength+26+i];
		}
		upgradeStatus = rawData[firmwareVersionLength+26+firmwareURLLength];
		for(i=0;i<authenticationNameLength;i++){
			authenticationName[i] = rawData[firmwareVersionLength+28+firmwareURLLength+i];
		}
		for(i=0;i<authenticationPasswordLength;i++){
			authenticationPassword[i] = rawData[firmwareVersionLength+29+firmwareURLLength+authenticationNameLength+i];
		}
		return bRet;
	}
    
    /**
     * When byte 24 is 1, appends one card and increments the count; other values change nothing
     * and return false. With an 8-byte id and a 4-byte name, the id is at 26 to 33, the name
     * length at 34, the name at 35 to 38, the attribute at 39 and the status at 40.
     */
    private static Boolean processNewCardEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_NEW_CARD_INFO.");
		Boolean bRet = false;
		byte m;
		if(rawData[24]==1){
			newCardIdLength = rawData[25];
			newCardId = new byte[newCardIdLength];
			for(m=0;m<newCardIdLength;m++){
				newCardId[m] = rawData[m+26];
			}
			newCardNameLength = rawData[newCardIdLength+26];
			newCardName = new byte[newCardNameLength];
			for(m=0;m<newCardNameLength;m++){
				newCardName[m] = rawData[newCardIdLength+27+m];
			}
			newCardAttribute = rawData[newCardIdLength+27+newCardNameLength];
			newCardStatus = rawData[newCardIdLength+28+newCardNameLength];
			// The card is written at the current count before the increment, so the table stays
			// packed; the entry shares its arrays with newCardId and newCardName.
			cardId[cardNumber] = newCardId;
			cardIdLength[cardNumber] = newCardIdLength;
			cardName[cardNumber] = newCardName;
			cardNameLength[cardNumber] = newCardNameLength;
			cardAttribute[cardNumber] = newCardAttribute;
			cardStatus[cardNumber] = newCardStatus;
			cardNumber++;
			bRet = true;
		}
		return bRet;
	}
    
    /**
     * Byte 24 is read but not used, byte 25 is the detect point id and byte 26 the alarm state. Id
     * 0 refers to no detect point and only sets isUrgentAlarm when the state is ACTIVE_ALARM or
     * INACTIVE_ALARM. Any other id stores one of the three alarm states in the point's slot
     * (MAX_DETECT_POINT if the id is unknown), and the result is true unless that state is
     * NOT_ALARM.
     */
    private static Boolean processDetectAlarmEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_ALARM_DETECT.");
    	Log.i("clo", "processDetectAlarmEvent");
		Boolean bRet = false;
		byte m;
		isUrgentAlarm = false;
		byte eventStatus = rawData[24];
		byte bDPId = rawData[25];		
		if(bDPId == 0){
			if(rawData[26] == ACTIVE_ALARM || rawData[26] == INACTIVE_ALARM){
				isUrgentAlarm = true;
				bRet = true;
			}
		}else{
			if(rawData[26] == ACTIVE_ALARM || rawData[26] == INACTIVE_ALARM || rawData[26] == NOT_ALARM){
				m = 0;
				while(m<MAX_DETECT_POINT&&bDPId!=dpId[m]){
					m++;
				}
				DPAlarmStatus[m] = rawData[26];
				if(rawData[26] != NOT_ALARM){
					bRet = true;
				}
			}
		}
		return bRet;
	}
    
    /**
     * Same layout and same steps as processQueryDPAck, pushed as an event: current mode, point
     * records, per-mode point settings with the DP_CAN_NOT_CLOSE override, then the delay time.
     * Always returns true.
     */
    private static Boolean processUpdateSecurityModeEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_UPDATE_SECURITY_MODE.");
		Boolean bRet = true;
		byte m;
		int i,j;
		int iOffset;
		if(currentSecurityMode!=rawData[24]){
			lastSecurityMode =  currentSecurityMode;
		}
		currentSecurityMode = rawData[24];
		DPNumber = rawData[25];
		byte numOfMode;
		for(i=0;i<DPNumber;i++){
			iOffset = 0;
			for(j=i;j>0;j--){
				iOffset = iOffset+DPNameLength[j-1]+4;
			}
			dpId[i] = rawData[26+iOffset];
			DPNameLength[i] = rawData[27+iOffset];
			DPName[i] = new byte[DPNameLength[i]];
			for(m=0;m<DPNameLength[i];m++){
				DPName[i][m] = rawData[28+m+iOffset];
			}
			DPType[i] = rawData[28+DPNameLength[i]+iOffset];
			DPAlarmStatus[i] = rawData[29+DPNameLength[i]+iOffset];
		}		
		iOffset = 26;
		for(j=DPNumber;j>0;j--){
			iOffset = iOffset+DPNameLength[j-1]+4;
		}
		numOfMode = rawData[iOffset];
		byte tempModeId,tempId;
		iOffset += 1;
		for(i=0;i<numOfMode;i++){
			tempModeId = rawData[DPNumber*i*4+iOffset];
			iOffset += 1;
			for(j=0;j<DPNumber;j++){
				tempId = rawData[DPNumber*i*4+iOffset+j*4];
				m = 0;
				while(m<MAX_DETECT_POINT && tempId != dpId[m]){
					m ++;
				}
				DPSettingStatus[tempModeId][m] = rawData[DPNumber*i*4+iOffset+j*4+1];
				DPAttribute[tempModeId][m] = rawData[DPNumber*i*4+iOffset+j*4+2];
				DPDelaySwitch[tempModeId][m] = rawData[DPNumber*i*4+iOffset+j*4+3];
				if(DPAttribute[tempModeId][m]==DP_CAN_NOT_CLOSE){
					DPSettingStatus[tempModeId][m]=DP_ALWAYS_OPEN;
				}
			}
		}	
		DPDelayTime = (short) (rawData[DPNumber*numOfMode*4+iOffset]<<8&0xFF00|rawData[DPNumber*numOfMode*4+iOffset+1]&0xFF);			
		return bRet;
	}
    
    /**
     * Copies the length-prefixed time bytes as received; nothing is converted here.
     */
    private static Boolean processSynchronizeTimeEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_SYNCHRONIZATION_TIME.");
		Boolean bRet = true;
		byte m;
		synTimeLength = rawData[24];
		synchronizedTime = new byte[synTimeLength];
		for(m=0;m<synTimeLength;m++){
			synchronizedTime[m] = rawData[m+25];
		}
		return bRet;
	}
    
    /**
     * resetType keeps byte 24 even when it is not RESET_SYSTEM, RESET_IDP_IDP, RESET_EGW_IP or
     * RESET_REGISTER_INFO; only the result tells the two cases apart.
     */
    private static Boolean processResetDefaultEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_RESET_DEFAULT.");
		resetType = rawData[24];
		if(resetType!=RESET_SYSTEM&&resetType!=RESET_IDP_IDP&&resetType!=RESET_EGW_IP&&resetType!=RESET_REGISTER_INFO){
			return false;
		}
		return true;
	}
    
    /**
     * Reads no payload and always succeeds; listeners act on the broadcast alone.
     */
    private static Boolean processClearAlarmSoundEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_CLEAR_ALARM_SOUND.");
		return true;
	}
    
    /**
     * Reads no payload; no user name field is updated by this class for this event.
     */
    private static Boolean processUserNameChangeEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_USER_NAME_CHANGE.");
		return true;
	}
    
    /**
     * Same door and state decoding as processQueryDoorAck, but the result is always true, even
     * when the door id or state is not recognized and nothing is stored.
     */
    private static Boolean processDoorStatusChangeEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE.");
		Boolean bRet = true;
		if(rawData[24]==DOOR_ONE){
	 		if(rawData[25]==DOOR_CLOSE){
	 			doorStatus[0] = DOOR_CLOSE;
	 		}else if(rawData[25]==DOOR_OPEN){
	 			doorStatus[0] = DOOR_OPEN;
	 		}else{
	 			System.out.println("e-GW report door one Status error.");
	 		}
		}else if(rawData[24]==DOOR_TWO){
			if(rawData[25]==DOOR_CLOSE){
		 			doorStatus[1] = DOOR_CLOSE;
		 		}else if(rawData[25]==DOOR_OPEN){
		 			doorStatus[1] = DOOR_OPEN;
		 		}else{
		 			System.out.println("e-GW report door two Status error.");
		 		} 
		}else{
			System.out.println("e-GW report door Id error.");
		}
		return bRet;
	}
    
    /**
     * Same card layout and in-order offset summing as processQueryCardAck, delivered as an event;
     * it replaces the whole table and cardNumber.
     */
    private static Boolean processCardUpdateEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_UPDATE_CARD.");
		Boolean bRet = true;
		byte i = 0;
		byte m = 0;
		short iOffset = 0;
		cardNumber = rawData[24];
		for(i=0;i<cardNumber;i++){
			iOffset = 0;
			for(byte j=i;j>0;j--){
				iOffset = (short) (iOffset + cardIdLength[j-1] + cardNameLength[j-1] + 4);
			}
			cardIdLength[i] = rawData[25+iOffset];
			cardId[i] = new byte[cardIdLength[i]];
			for(m=0;m<cardIdLength[i];m++){
				cardId[i][m] = rawData[26+m+iOffset];
			}
			cardNameLength[i] = rawData[26+cardIdLength[i]+iOffset];
			cardName[i] = new byte[cardNameLength[i]];
			for(m=0;m<cardNameLength[i];m++){
				cardName[i][m] = rawData[27+cardIdLength[i]+m+iOffset];
			}
			cardAttribute[i] = rawData[27+cardIdLength[i]+cardNameLength[i]+iOffset];
			cardStatus[i] = rawData[28+cardIdLength[i]+cardNameLength[i]+iOffset];
		}	
		return bRet;
	}
    
    /**
     * Same group layout and cursor parsing as processSynchronizeDeviceAck, including SMP types
     * being placed in IDPType after IDPNum.
     */
    private static Boolean processDeviceSynchronizeEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_SYNCHRONIZE_DEVICE.");
		Boolean bRet = true;
		byte n=0;
		int iOffset = 25;
		byte deviceTypeNumber = rawData[24];
		for(n=0;n<deviceTypeNumber;n++){
			byte deviceiplength;
			byte[] deviceip;
			byte deviceType = rawData[iOffset];
			iOffset++;
			if(deviceType==1){
				IDPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<IDPNum;i++){
				IDPId[i] = rawData[iOffset];
				iOffset++;
				IDPNameLength[i] = rawData[iOffset];
				iOffset++;
				IDPName[i] = new byte[IDPNameLength[i]];
				for(byte m=0;m<IDPNameLength[i];m++){
					IDPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				IDPNumberLength[i] = rawData[iOffset];
				iOffset++;
				IDPNumber[i] = new byte[IDPNumberLength[i]];
				for(byte m=0;m<IDPNumberLength[i];m++){
					IDPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
			
				IDPType[i] = rawData[iOffset];
				iOffset++;
				IDPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get IDP_DEVICE success! ");
			}else if(deviceType==2){
				ODPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<ODPNum;i++){
				ODPId[i] = rawData[iOffset];
				iOffset++;
				ODPNameLength[i] = rawData[iOffset];
				iOffset++;
				ODPName[i] = new byte[ODPNameLength[i]];
				for(byte m=0;m<ODPNameLength[i];m++){
					ODPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				ODPNumberLength[i] = rawData[iOffset];
				iOffset++;
				ODPNumber[i] = new byte[ODPNumberLength[i]];
				for(byte m=0;m<ODPNumberLength[i];m++){
					ODPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				ODPType[i] = rawData[iOffset];
				iOffset++;
				ODPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get ODP_DEVICE success! ");
			}else if(deviceType==3){
				SMPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<SMPNum;i++){
				SMPId[i] = rawData[iOffset];
				iOffset++;
				SMPNameLength[i] = rawData[iOffset];
				iOffset++;
				SMPName[i] = new byte[SMPNameLength[i]];
				for(byte m=0;m<SMPNameLength[i];m++){
					SMPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				SMPNumberLength[i] = rawData[iOffset];
				iOffset++;
				SMPNumber[i] = new byte[SMPNumberLength[i]];
				for(byte m=0;m<SMPNumberLength[i];m++){
					SMPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				IDPType[IDPNum+i] = rawData[iOffset];
				iOffset++;
				SMPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get SMP_DEVICE success! ");
			}else if(deviceType==4){
				IPPNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<IPPNum;i++){
				IPPId[i] = rawData[iOffset];
				iOffset++;
				IPPNameLength[i] = rawData[iOffset];
				iOffset++;
				IPPName[i] = new byte[IPPNameLength[i]];
				for(byte m=0;m<IPPNameLength[i];m++){
					IPPName[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPPNumberLength[i] = rawData[iOffset];
				iOffset++;
				IPPNumber[i] = new byte[IPPNumberLength[i]];
				for(byte m=0;m<IPPNumberLength[i];m++){
					IPPNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPPType[i] = rawData[iOffset];
				iOffset++;
				IPPRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get IPP_DEVICE success! ");
			}else if(deviceType==5){
				IPTVNum = rawData[iOffset];
				iOffset++;
				for(int i=0;i<IPTVNum;i++){
				IPTVId[i] = rawData[iOffset];
				iOffset++;
				IPTVNameLength[i] = rawData[iOffset];
				iOffset++;
				IPTVName[i] = new byte[IPTVNameLength[i]];
				for(byte m=0;m<IPTVNameLength[i];m++){
					IPTVName[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPTVNumberLength[i] = rawData[iOffset];
				iOffset++;
				IPTVNumber[i] = new byte[IPTVNumberLength[i]];
				for(byte m=0;m<IPTVNumberLength[i];m++){
					IPTVNumber[i][m] = rawData[iOffset];
					iOffset++;
				}
				IPTVType[i] = rawData[iOffset];
				iOffset++;
				IPTVRegisterStatus[i] = rawData[iOffset];
				iOffset++;
				deviceiplength = rawData[iOffset];
				iOffset++;
				deviceip = new byte[deviceiplength];
				for(byte m=0;m<deviceiplength;m++){
					deviceip[m] = rawData[iOffset];
					iOffset++;
				}	
			}
				System.out.println("Get IPTV_DEVICE success! ");
			}else {
				return bRet;
			}
		}
		return bRet;
	}
    
    /**
     * Same layout as processGetZWaveAuthenticationInfoAck and writes the same zWaveName and
     * zWavePassword, so whichever packet came last wins.
     */
    private static Boolean processZWaveAccountEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_ZWAVE_ACCOUNT.");
		Boolean bRet = true;
		byte i;
		byte zWaveNameLength = rawData[24];
		byte zWavePasswordLength = rawData[zWaveNameLength+25];
		zWaveName = new byte[zWaveNameLength];
		zWavePassword = new byte[zWavePasswordLength];
		for(i = 0;i<zWaveNameLength;i++){
			zWaveName[i] = rawData[i+25];
		}
		for(i=0;i<zWavePasswordLength;i++){
			zWavePassword[i] = rawData[zWaveNameLength+26+i];
		}
		return bRet;
	}
    
    /**
     * Same layout as processQueryUpgradeInfoAck. It also passes each of the four byte strings with
     * its length to DataConversion.UTF8ByteToString and keeps the returned strings in version,
     * URL, name and password. It serves both upgrade report event types.
     */
    private static Boolean processUpgradeInfoEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_REPORT_UPGRADE_INFO_SMP.");
		Boolean bRet = true;
		byte i;
		byte firmwareVersionLength = rawData[24];
		byte firmwareURLLength = rawData[firmwareVersionLength+25];
		byte authenticationNameLength = rawData[firmwareVersionLength+27+firmwareURLLength];
		byte authenticationPasswordLength = rawData[firmwareVersionLength+28+firmwareURLLength+authenticationNameLength];
		firmwareVersion = new byte[firmwareVersionLength];
		firmwareURL = new byte[firmwareURLLength];
		authenticationName = new byte[authenticationNameLength];
		authenticationPassword = new byte[authenticationPasswordLength];
		for(i=0;i<firmwareVersionLength;i++){
			firmwareVersion[i] = rawData[i+25];
		}
		for(i=0;i<firmwareURLLength;i++){
			firmwareURL[i] = rawData[firmwareVersionLength+26+i];
		}
		upgradeStatus = rawData[firmwareVersionLength+26+firmwareURLLength];
		for(i=0;i<authenticationNameLength;i++){
			authenticationName[i] = rawData[firmwareVersionLength+28+firmwareURLLength+i];
		}
		for(i=0;i<authenticationPasswordLength;i++){
			authenticationPassword[i] = rawData[firmwareVersionLength+29+firmwareURLLength+authenticationNameLength+i];
		}
		version = DataConversion.UTF8ByteToString(firmwareVersion,firmwareVersionLength);
    	URL = DataConversion.UTF8ByteToString(firmwareURL,firmwareURLLength);
    	name = DataConversion.UTF8ByteToString(authenticationName,authenticationNameLength);
    	password = DataConversion.UTF8ByteToString(authenticationPassword,authenticationPasswordLength);
		return bRet;
	}
    
    /**
     * Layout: call command at 24, the caller number, the callee number, a two-byte big-endian
     * interval, the closer byte, a two-byte big-endian duration, then the paging number; every
     * number is length-prefixed. With 4-byte caller and callee numbers: caller at 26 to 29, callee
     * length at 30, callee at 31 to 34, interval at 35 and 36, closer at 37, duration at 38 and
     * 39, paging length at 40 and paging from 41.
     */
    private static Boolean processAutoTestEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_ODP_AUTOTEST.");
		Boolean bRet = true;
		byte i;
		callCommand = rawData[24];
		callerNumberLength = rawData[25];
		callerNumber = new byte[callerNumberLength];
		for(i = 0;i<callerNumberLength;i++){
			callerNumber[i] = rawData[i+26];
		}
		calleeNumberLength = rawData[callerNumberLength+26];
		calleeNumber = new byte[calleeNumberLength];
		for(i = 0;i<calleeNumberLength;i++){
			calleeNumber[i] = rawData[callerNumberLength+27+i];
		}
		callIntervalTime = (short) (rawData[callerNumberLength+27+calleeNumberLength]<<8&0xFF00|rawData[callerNumberLength+28+calleeNumberLength]&0xFF);
		callCloser = rawData[callerNumberLength+29+calleeNumberLength];
		callDuringTime = (short) (rawData[callerNumberLength+30+calleeNumberLength]<<8&0xFF00|rawData[callerNumberLength+31+calleeNumberLength]&0xFF);		
		pagingNumberLength = rawData[callerNumberLength+32+calleeNumberLength];
		pagingNumber = new byte[pagingNumberLength];
		for(i = 0;i<pagingNumberLength;i++){
			pagingNumber[i] = rawData[callerNumberLength+33+calleeNumberLength+i];
		}
		return bRet;
	}
    
    /**
     * Byte 24 picks the door slot as in the other door handlers, and byte 25 is stored as that
     * door's health without being compared with DOOR_WORK or DOOR_NOT_WORK. An unknown door
     * returns false.
     */
    private static Boolean processODPStatusEvent(byte[] rawData){
    	System.out.println("Get EVT_MFCB_TO_IDP_REPORT_ODP_STATUS.");
		Boolean bRet = false;
		if(rawData[24]==DOOR_ONE){
			doorHealth[0] = rawData[25];
			bRet = true;
		}else if(rawData[24]==DOOR_TWO){
			doorHealth[1] = rawData[25];
			bRet = true;
		}else{
			System.out.println("e-GW report door type error.");
		}
		return bRet;
    }
}
