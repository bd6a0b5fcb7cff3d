/*
 * Holds the header of one community message: id, sender, status and type codes, a send time split
 * into year, month, day, hour and minute, and a title, all stored and returned as set.
 */
package com.solteria.beans;

public class CommunityMsgInfo {
	   private byte msgId;
	   private byte msgSender;
	   private byte msgStatus;
	   private byte msgType;
	   /**
	    * Year is a short because a four-digit year does not fit the byte range of -128..127, while
	    * month, day, hour and minute do.
	    */
	   private short msgYear;
	   private byte msgMonth;
	   private byte msgDay;
	   private byte msgHour;
	   private byte msgMinute;
	   private String msgTitle;
	/**
	 * No accessor checks ranges, so a month of 13 or an hour of 25 is kept as given.
	 */
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public byte getMsgId() {
		return msgId;
	}
	public void setMsgId(byte msgId) {
		this.msgId = msgId;
	}
	public byte getMsgSender() {
		return msgSender;
	}
	public void setMsgSender(byte msgSender) {
		this.msgSender = msgSender;
	}
	public byte getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(byte msgStatus) {
		this.msgStatus = msgStatus;
	}
	public byte getMsgType() {
		return msgType;
	}
	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}
	public short getMsgYear() {
		return msgYear;
	}
	public void setMsgYear(short msgYear) {
		this.msgYear = msgYear;
	}
	public byte getMsgMonth() {
		return msgMonth;
	}
	public void setMsgMonth(byte msgMonth) {
		this.msgMonth = msgMonth;
	}
	public byte getMsgDay() {
		return msgDay;
	}
	public void setMsgDay(byte msgDay) {
		this.msgDay = msgDay;
	}
	public byte getMsgHour() {
		return msgHour;
	}
	public void setMsgHour(byte msgHour) {
		this.msgHour = msgHour;
	}
	public byte getMsgMinute() {
		return msgMinute;
	}
	public void setMsgMinute(byte msgMinute) {
		this.msgMinute = msgMinute;
	}
}
