// Stand-in for Universal Image Loader's ImageSize (outside code), written from this app's callers.
package com.nostra13.universalimageloader.core.assist;

/** The size in pixels an image is decoded down to. */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
