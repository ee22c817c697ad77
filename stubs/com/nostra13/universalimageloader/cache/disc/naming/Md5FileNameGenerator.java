// Stand-in for Universal Image Loader's Md5FileNameGenerator (outside code), written from this app's callers.
package com.nostra13.universalimageloader.cache.disc.naming;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names a cached file after its URL: the MD5 of the URL in hex. */
public class Md5FileNameGenerator {
	public String generate(String imageUri) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(imageUri.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return String.valueOf(imageUri.hashCode());
		}
	}
}
