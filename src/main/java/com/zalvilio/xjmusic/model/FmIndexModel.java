/*
 * Serializable bean for one FM channel: its id, its Chinese and English names, and its image. Only
 * getters, setters and a toString covering all four fields.
 */
package com.zalvilio.xjmusic.model;

import java.io.Serializable;

/**
 * FM频道实体类
 */
public class FmIndexModel implements Serializable {

	/**
	 * Channel id, as compared against FmListModel.columnId.
	 */
	private String id;// 频道id
	private String columnNameCH;//栏目中文名称
	private String columnName;// 频道英文名称
	private String columnImg;// 频道图片

	
	public String getColumnNameCH() {
		return columnNameCH;
	}

	public void setColumnNameCH(String columnNameCH) {
		this.columnNameCH = columnNameCH;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnImg() {
		return columnImg;
	}

	public void setColumnImg(String columnImg) {
		this.columnImg = columnImg;
	}

	@Override
	public String toString() {
		return "FmIndexModel [id=" + id + ", columnName=" + columnName
				+ ", columnNameCH=" + columnNameCH + ", columnImg="
				+ columnImg + "]";
	}

}
