/*
 * Serializable bean for one music chart: its id, its name and its song list. No logic runs here.
 * musicList stays null until it is set, and its elements are BillBoardIndexMusicModel objects, not
 * BillBoardMusicModel.
 */
package com.zalvilio.xjmusic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐排行榜
 */
public class BillBoardIndexModel implements Serializable {

	private String billBoardId;
	private String billBoardName;
	private List<BillBoardIndexMusicModel> musicList;

	public String getBillBoardId() {
		return billBoardId;
	}

	public void setBillBoardId(String billBoardId) {
		this.billBoardId = billBoardId;
	}

	public String getBillBoardName() {
		return billBoardName;
	}

	public void setBillBoardName(String billBoardName) {
		this.billBoardName = billBoardName;
	}

	public List<BillBoardIndexMusicModel> getMusicList() {
		return musicList;
	}

	public void setMusicList(List<BillBoardIndexMusicModel> musicList) {
		this.musicList = musicList;
	}

	@Override
	public String toString() {
		return "MusicBoardIndexModel [billBoardId=" + billBoardId
				+ ", billBoardName=" + billBoardName + ", musicList="
				+ musicList + "]";
	}

}
