package com.calsario.hm.util.xo;

import java.security.MessageDigest;

/**
 * Signs statistics payloads with the app key: the MD5 hex of the payload followed by the key.
 */
public class SignUtil {
	/**
	 * Until setAppKey is called this is null, and the concatenation signs the data followed by
	 * "null".
	 */
	private static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String sign(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((data + appKey).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two lowercase digits per byte keep leading zeros: 0x0a gives "0a", so a
				// successful sign is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the post carries "" as its sign.
			return "";
		}
	}
}
