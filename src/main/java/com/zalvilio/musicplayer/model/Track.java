/*
 * Serializable holder for one song with its stream URLs, product fields, lyric, album and artists.
 * Besides plain accessors it derives display values: the first artist's name in either form, the
 * non-empty artist image URLs and the album name. Each of these falls back to an empty string or
 * an empty list instead of null. PlayerEngineImpl reads streamUrl and localStreamUrl from it to
 * choose the data source.
 */
package com.zalvilio.musicplayer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A playable song: online (streamUrl) or local (localStreamUrl), with its artists, album and lyric.
 */
public class Track implements Serializable {
	/**
	 * A fixed version id, so serialized tracks are matched by this value instead of one derived
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String productName;
	private String productId;
	private String productType;
	private String resourceId;
	private String type;
	private String price;
	private String streamUrl;
	private String localStreamUrl;
	private String picUrl;
	private String musicId;
	private long duration;
	private Lyric lyric;
	private List<Artist> artistList;
	private Album album;
	private int numAlbum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getLocalStreamUrl() {
		return localStreamUrl;
	}

	public void setLocalStreamUrl(String localStreamUrl) {
		this.localStreamUrl = localStreamUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public Lyric getLyric() {
		return lyric;
	}

	public void setLyric(Lyric lyric) {
		this.lyric = lyric;
	}

	public List<Artist> getArtistList() {
		return artistList;
	}

	public void setArtistList(List<Artist> artistList) {
		this.artistList = artistList;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public void setNumAlbum(int numAlbum) {
		this.numAlbum = numAlbum;
	}


	/** Name of the first artist, or "" when there is none. */
	public String getArtistName() {
		// The checks run left to right, so get(0) is only reached on a non-empty list; a null name
		// on the first artist gives "" even when later artists have names.
		return artistList == null || artistList.isEmpty() || artistList.get(0).getName() == null ? "" : artistList.get(0).getName();
	}

	public String getArtistNameCH() {
		// Same rule as getArtistName, applied to nameCH: only the first artist counts.
		return artistList == null || artistList.isEmpty() || artistList.get(0).getNameCH() == null ? "" : artistList.get(0).getNameCH();
	}

	/** The artists' image URLs, the empty ones left out. */
	public List<String> getArtistPic() {
		// A new list is built on each call and is empty when artistList is null.
		List<String> pics = new ArrayList<String>();
		if (artistList != null) {
			for (Artist artist : artistList) {
				// Null and empty URLs are skipped; artists with "a.jpg", "" and null give a
				// one-element list holding "a.jpg".
				if (artist.getImageUrls() != null && artist.getImageUrls().length() > 0) {
					pics.add(artist.getImageUrls());
				}
			}
		}
		return pics;
	}

	public String getAlbumName() {
		// A null album and an album with a null name both give "".
		return album == null || album.getName() == null ? "" : album.getName();
	}

	@Override
	public String toString() {
		// The artist comes from getArtistName and so prints "" when there is none; unset String
		// fields print as "null".
		return "Track [id=" + id + ", name=" + name + ", productId=" + productId + ", resourceId=" + resourceId
				+ ", musicId=" + musicId + ", productType=" + productType + ", streamUrl=" + streamUrl
				+ ", localStreamUrl=" + localStreamUrl + ", artist=" + getArtistName() + "]";
	}
}
