// Stand-in for Universal Image Loader's FailReason (outside code), written from this app's callers.
package com.nostra13.universalimageloader.core.assist;

/** Why an image did not load: the exception, or null when the answer was no image. */
public class FailReason {
	private final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}
}
