/*
 * Serializable bean for one FM station inside a channel, linked to that channel by columnId and
 * columnName. The fields are package-private, so code in the same package can read and write them
 * directly, bypassing the setters. toString prints all seven fields.
 */
package com.zalvilio.xjmusic.model;

import java.io.Serializable;

/**
 * FM具体电台实体类
 */
public class FmListModel implements Serializable {

	/**
	 * Id of the channel this station belongs to.
	 */
	String columnId; // 频道id

	String columnName; // 频道名字

	String fmName; // 电台英文名字

	String fmNameCh; // 电台中文名称

	/**
	 * Station id, which songs carry as fmListId.
	 */
	String fmId; // 电台id

	String fmImg; // 电台图片url

	String fmRemark; // 电台备注

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFmName() {
		return fmName;
	}

	public void setFmName(String fmName) {
		this.fmName = fmName;
	}

	public String getFmNameCh() {
		return fmNameCh;
	}

	public void setFmNameCh(String fmNameCh) {
		this.fmNameCh = fmNameCh;
	}

	public String getFmId() {
		return fmId;
	}

	public void setFmId(String fmId) {
		this.fmId = fmId;
	}

	public String getFmImg() {
		return fmImg;
	}

	public void setFmImg(String fmImg) {
		this.fmImg = fmImg;
	}

	public String getFmRemark() {
		return fmRemark;
	}

	public void setFmRemark(String fmRemark) {
		this.fmRemark = fmRemark;
	}

	@Override
	public String toString() {
		return "FmListModel [columnId=" + columnId + ", columnName="
				+ columnName + ", fmName=" + fmName + ", fmNameCh=" + fmNameCh
				+ ", fmId=" + fmId + ", fmImg=" + fmImg + ", fmRemark="
				+ fmRemark + "]";
	}
}
