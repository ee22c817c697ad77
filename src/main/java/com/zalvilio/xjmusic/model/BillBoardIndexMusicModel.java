package com.zalvilio.xjmusic.model;

import java.io.Serializable;

/** A song of a chart on the listen index. */
public class BillBoardIndexMusicModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String musicId;
	private String productId;
	private String resourceId;
	private String musicName;
	private String musicNameWy;
	private String singerName;
	private String singerNameWy;
	private String musicImg;
	private String musicUrl;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicNameWy() {
		return musicNameWy;
	}

	public void setMusicNameWy(String musicNameWy) {
		this.musicNameWy = musicNameWy;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerNameWy() {
		return singerNameWy;
	}

	public void setSingerNameWy(String singerNameWy) {
		this.singerNameWy = singerNameWy;
	}

	public String getMusicImg() {
		return musicImg;
	}

	public void setMusicImg(String musicImg) {
		this.musicImg = musicImg;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	@Override
	public String toString() {
		return "BillBoardIndexMusicModel [musicId=" + musicId + ", productId=" + productId + ", resourceId="
				+ resourceId + ", musicName=" + musicName + ", musicNameWy=" + musicNameWy + "]";
	}
}
