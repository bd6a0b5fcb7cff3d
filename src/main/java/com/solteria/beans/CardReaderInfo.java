/*
 * Holds one card seen by a reader: its attribute code, a display name, the card id as text and a
 * status byte, all stored and returned exactly as set.
 */
package com.solteria.beans;

public class CardReaderInfo {
	private byte cardAttribute;
	private String name;
	private String cardid;
	private byte status;      //卡在读卡器上刷标志
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte getCardAttribute() {
		return cardAttribute;
	}
	public void setCardAttribute(byte cardAttribute) {
		this.cardAttribute = cardAttribute;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getCardid() {
		return cardid;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	public byte getStatus() {
		return status;
	}
	
}
