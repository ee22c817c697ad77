/*
 * Holder for a privilege entry with a title, content text and picture URL, each a String with a
 * plain getter and setter.
 */
package com.zalvilio.xjmusic.model;

/** A member's privilege. */
public class PrivilegeTicketMode {
	private String title;
	private String content;
	private String picUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
