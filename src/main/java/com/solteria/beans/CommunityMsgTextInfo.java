/*
 * Holds the content of one community message page for display: a page title, an Android Bitmap
 * image and the message text, each set and read without checks.
 */
package com.solteria.beans;

import android.graphics.Bitmap;

public class CommunityMsgTextInfo {
	private String pageTitle;
    private Bitmap msgImage;
    private String msgText;
	public Bitmap getMsgImage() {
		return msgImage;
	}
	public void setMsgImage(Bitmap msgImage) {
		this.msgImage = msgImage;
	}
	public String getPageTitle() {
		return pageTitle;
	}
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
}
