// Stand-in for Universal Image Loader's FailReason (outside code), written from this app's callers.
package com.nostra13.universalimageloader.core.assist;

/** Why an image did not load; the app's listener only learns that it failed. */
public class FailReason {
}
