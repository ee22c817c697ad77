/*
 * Serializable holder for an album's id, name and artists; only the name can be read back, the
 * other fields are set-only.
 */
package com.zalvilio.musicplayer.model;

import java.io.Serializable;
import java.util.List;

/** The album a Track belongs to. */
public class Album implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<Artist> artistList;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setArtistList(List<Artist> artistList) {
		this.artistList = artistList;
	}

}
