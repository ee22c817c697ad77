/*
 * Serializable holder for a banner: id, image URL, link URL, type, title and title URL, each a
 * String with a plain getter and setter.
 */
package com.zalvilio.xjmusic.model;

import java.io.Serializable;

/** An advert banner: image, link and what a click opens. */
public class BannerMode implements Serializable {
	/**
	 * A fixed version id, so serialized banners are matched by this value rather than by one the
	 * compiler derives from the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String imgUrl;
	private String linkUrl;
	private String type;
	private String title;
	private String titleUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

}
