/*
 * Holds only a theme tile's image URL, with its getter and setter.
 */
package com.zalvilio.xjmusic.model;

/** A theme tile. */
public class ThemeMode {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
