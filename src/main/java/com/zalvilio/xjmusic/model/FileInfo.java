package com.zalvilio.xjmusic.model;

/** A song handed to DownloadManager: its name, URL, folder, request id and progress in bytes. */
public class FileInfo {
	private String fileName;
	private String url;
	private String dir;
	private long referenID;
	private int total;
	private int current;

	public FileInfo(String fileName, String url, String dir, long referenID) {
		this.fileName = fileName;
		this.url = url;
		this.dir = dir;
		this.referenID = referenID;
	}

	public String getFileName() {
		return fileName;
	}

	public long getReferenID() {
		return referenID;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

}
