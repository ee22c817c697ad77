/*
 * Plain holder for a singer tile: a head image URL and a name, with getters and setters only.
 */
package com.zalvilio.xjmusic.model;

/** A singer tile. */
public class ArtistMode {
	private String headUrl;
	private String name;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
