package com.zalvilio.musicplayer.model;

import java.io.Serializable;

/** A Track's lyric: content is LRC text, netUrl where it came from, offset in ms. */
public class Lyric implements Serializable {
	private static final long serialVersionUID = 1L;

	private String netUrl;
	private String content;
	private long offset;

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

}
