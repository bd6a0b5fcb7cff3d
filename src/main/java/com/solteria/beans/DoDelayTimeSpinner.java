/*
 * Spinner item that pairs a delay label with the byte code for that delay; getDoDelayTimeList
 * builds one item per fixed label, and toString returns the label so a spinner adapter shows it.
 */
package com.solteria.beans;

import java.util.ArrayList;

public class DoDelayTimeSpinner {
	
    /**
     * The label and value arrays are parallel and must stay the same length: entry i pairs label i
     * with code i, e.g. "500ms" with 3.
     */
    private static final String delaytimeLabels[] = {"100ms", "200ms", "500ms", "1000ms", "2000ms"};
    private static final byte delaytimeValues[] = {1, 2, 3, 4, 5};
    private String delaytimeLabel = "";
    /**
     * Zero is only a field default; each item built by getDoDelayTimeList gets a code from 1 to 5.
     */
    private byte delaytimeValue = 0;
    
    public static ArrayList<DoDelayTimeSpinner> getDoDelayTimeList() {    
		ArrayList<DoDelayTimeSpinner> dolist = new ArrayList<DoDelayTimeSpinner>();
		byte i;
		for(i = 0; i < delaytimeLabels.length; i++)
		{
			dolist.add(new DoDelayTimeSpinner(delaytimeLabels[i], delaytimeValues[i]));
		}
		return dolist;
	}
    
    public DoDelayTimeSpinner(String timeLabel, byte timeValue){
    	delaytimeLabel = timeLabel;
    	delaytimeValue = timeValue;    	
    }
    
    /**
    * {@inheritDoc}
    */
    @Override 
    public String toString(){
    	return delaytimeLabel;
    }

	public void setDelaytimeLabel(String delaytimeLabel) {
		this.delaytimeLabel = delaytimeLabel;
	}

	public String getDelaytimeLabel() {
		return delaytimeLabel;
	}

	public void setDelaytimeValue(byte delaytimeValue) {
		this.delaytimeValue = delaytimeValue;
	}

	public byte getDelaytimeValue() {
		return delaytimeValue;
	}
}
