package com.zalvilio.xjmusic.model;

/** Progress of an APK download: bytes in all, bytes so far, and ms since the last report. */
public class DownloadMode {
	private int totalSize;
	private int downloadSize;
	private long duration;

	public DownloadMode(int totalSize, int downloadSize, long duration) {
		this.totalSize = totalSize;
		this.downloadSize = downloadSize;
		this.duration = duration;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getDownloadSize() {
		return downloadSize;
	}
}
