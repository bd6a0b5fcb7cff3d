/*
 * Holds one alarm-linked output entry for display: a gear type, an output id and name, a point id
 * and name, and an action code whose text is derived from the code rather than stored.
 */
package com.solteria.beans;

public class AlarmLinkDoBean {
	private byte gearType;
	private byte doId;
	private byte action;
	private String doName;
	private String actionName;
	private byte dpId;
	private String dpName;
	
	public byte getGearType() {
		return gearType;
	}
	public void setGearType(byte gearType) {
		this.gearType = gearType;
	}
	public String getDoName() {
		return doName;
	}
	public void setDoName(String doName) {
		this.doName = doName;
	}
	public byte getDoId() {
		return doId;
	}
	public void setDoId(byte doId) {
		this.doId = doId;
	}
	
	public String getDpName() {
		return dpName;
	}
	public void setDpName(String dpName) {
		this.dpName = dpName;
	}
	
	public byte getDpId() {
		return dpId;
	}
	public void setDpId(byte dpId) {
		this.dpId = dpId;
	}
	/**
	 * Recomputes actionName from action on every call: 1 gives "On", and any other value (0, 2,
	 * -1) gives "Off", so a value passed to setActionName is overwritten by the next get.
	 */
	public String getActionName() {
		if(action == 1){
			actionName = "On";
		}else{
			actionName = "Off";
		}
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public byte getAction() {
		return action;
	}
	public void setAction(byte action) {
		this.action = action;
	}
}
