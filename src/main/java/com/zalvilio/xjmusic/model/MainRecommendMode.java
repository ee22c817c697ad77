package com.zalvilio.xjmusic.model;

/** A home recommendation: id and its icon resource. */
public class MainRecommendMode {
	private int id;
	private int ic_res;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIc_res() {
		return ic_res;
	}

	public void setIc_res(int ic_res) {
		this.ic_res = ic_res;
	}

}
