/*
 * Holder for a mood tile; only url can be read back here, while id and name are set-only.
 */
package com.zalvilio.xjmusic.model;

/** A mood tile. */
public class EmotionMode {
	private String id;
	private String url;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

}
