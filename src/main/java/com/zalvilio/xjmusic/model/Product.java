package com.zalvilio.xjmusic.model;

import java.util.List;

import com.zalvilio.musicplayer.model.Track;

/**
 * A song as the server sells it (ring-back tone, full track or box): a Track with its order details.
 */
public class Product extends Track {
	private static final long serialVersionUID = 1L;

	private String deadline;
	private String introduce;
	private String namePic;
	private String proPic;
	private String downLoadUrl;
	private String billBoardid;

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getNamePic() {
		return namePic;
	}

	public void setNamePic(String namePic) {
		this.namePic = namePic;
	}

	public String getProPic() {
		return proPic;
	}

	public void setProPic(String proPic) {
		this.proPic = proPic;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public void setBillBoardid(String billBoardid) {
		this.billBoardid = billBoardid;
	}

	/**
	 * True when the list holds a product that shares a non-empty musicId, id or productId with the
	 * given one (the favourites list is looked up this way).
	 */
	public static boolean contain(List<Product> list, Product product) {
		if (list == null || product == null) {
			return false;
		}
		for (Product item : list) {
			if (same(item.getMusicId(), product.getMusicId()) || same(item.getId(), product.getId())
					|| same(item.getProductId(), product.getProductId())) {
				return true;
			}
		}
		return false;
	}

	private static boolean same(String a, String b) {
		return a != null && a.length() > 0 && a.equals(b);
	}

	@Override
	public String toString() {
		return "Product [" + super.toString() + ", deadline=" + deadline + ", namePic=" + namePic + "]";
	}
}
