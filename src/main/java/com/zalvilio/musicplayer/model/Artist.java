/*
 * Serializable holder for one artist: id, name, nameCH and an image URL string. Track reads the
 * name, nameCH and URL to build its display values.
 */
package com.zalvilio.musicplayer.model;

import java.io.Serializable;

/** A singer of a Track; imageUrls is the picture's URL. */
public class Artist implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String nameCH;
	private String imageUrls;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCH() {
		return nameCH;
	}

	public void setNameCH(String nameCH) {
		this.nameCH = nameCH;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

}
