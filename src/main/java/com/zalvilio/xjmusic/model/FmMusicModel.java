/*
 * Serializable bean for one song played on an FM station. Song data and station data sit in one
 * flat object: each song repeats its station's id, name, remark and image. Every field is a string
 * with a plain getter and setter and may be null until set. toString leaves out musicID, so logged
 * output does not show the song id.
 */
package com.zalvilio.xjmusic.model;

import java.io.Serializable;

/**
 * FM电台列表实体类
 */
public class FmMusicModel implements Serializable {

	/**
	 * The getter and setter keep the capital "ID" spelling: getMusicID and setMusicID.
	 */
	private String musicID;// 歌曲id
	
	private String musicName;// 歌曲名字
	private String musicNameWy;//原名
	private String singerName;// 歌手名字
	private String singerNameWy;//原名
	private String musicImg;
	private String musicUrl;

	/**
	 * Station fields, repeated on every song of the same station.
	 */
	private String fmListId;// fm电台id
	private String fmName;

	private String fmRemark;

	private String fmImg;

	public String getMusicID() {
		return musicID;
	}

	public void setMusicID(String musicID) {
		this.musicID = musicID;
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

	// 电台信息
	public String getFmListId() {
		return fmListId;
	}

	public void setFmListId(String fmListId) {
		this.fmListId = fmListId;
	}

	public String getFmName() {
		return fmName;
	}

	public void setFmName(String fmName) {
		this.fmName = fmName;
	}

	public String getFmRemark() {
		return fmRemark;
	}

	public void setFmRemark(String fmRemark) {
		this.fmRemark = fmRemark;
	}

	public String getFmImg() {
		return fmImg;
	}

	public void setFmImg(String fmImg) {
		this.fmImg = fmImg;
	}

	/**
	 * Prints every field except musicID.
	 */
	@Override
	public String toString() {
		return "FmMusicModel [musicName=" + musicName + ", musicNameWy="
				+ musicNameWy + ", singerName=" + singerName + ", singerNameWy="
				+ singerNameWy + ", musicImg=" + musicImg + ", musicUrl="
				+ musicUrl + ", fmListId=" + fmListId + ", fmName=" + fmName
				+ ", fmRemark=" + fmRemark + ", fmImg=" + fmImg + "]";
	}
	
}
