/*
 * Holder for a privilege song: id, song and artist names, price, product type and deadline, all
 * Strings. Every field except deadline has both a getter and a setter; deadline has only a getter.
 */
package com.zalvilio.xjmusic.model;

/** A member's privilege song. */
public class PrivilegeSongMode {
	private String id;
	private String musicName;
	private String artistName;
	private String price;
	private String productType;
	private String deadline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getDeadline() {
		return deadline;
	}

}
