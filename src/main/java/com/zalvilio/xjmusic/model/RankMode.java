/*
 * Holds only a chart tile's image URL, with its getter and setter.
 */
package com.zalvilio.xjmusic.model;

/** A chart tile. */
public class RankMode {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
