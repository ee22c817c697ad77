// Stand-in for Universal Image Loader's DisplayImageOptions (outside code), written from this app's callers.
package com.nostra13.universalimageloader.core;

/**
 * The placeholders displayImage shows while loading, on failure and for an empty URL (0: none).
 * This loader always caches on disc and in memory, so the cache flags change nothing.
 */
public class DisplayImageOptions {
	int imageOnLoading;
	int imageOnFail;
	int imageForEmptyUri;

	public static class Builder {
		private final DisplayImageOptions options = new DisplayImageOptions();

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			return this;
		}

		public Builder showImageOnLoading(int resId) {
			options.imageOnLoading = resId;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			options.imageOnFail = resId;
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			options.imageForEmptyUri = resId;
			return this;
		}

		public DisplayImageOptions build() {
			return options;
		}
	}
}
