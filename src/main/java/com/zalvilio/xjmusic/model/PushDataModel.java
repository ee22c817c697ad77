/*
 * Holder for a server push message: batch, id, creation time, push flag, type, chart id, URL and
 * list id, all kept as Strings. Only type has a getter; every other field is set-only here.
 */
package com.zalvilio.xjmusic.model;

/** A push message from the server. */
public class PushDataModel {
	private String pushBatch;
	private String id;
	private String createTime;
	private String isPush;
	private String type;
	private String billBoardId;
	private String url;
	private String fmListId;

	public void setPushBatch(String pushBatch) {
		this.pushBatch = pushBatch;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBillBoardId(String billBoardId) {
		this.billBoardId = billBoardId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFmListId(String fmListId) {
		this.fmListId = fmListId;
	}

}
