package com.zenvono.utils;

/**
 * Base64 text of bytes, as used in HTTP Basic authorization headers.
 */
public class Base64 {

	/**
	 * @return the standard Base64 encoding, padded, on one line
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
