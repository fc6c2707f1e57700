/*
 * Static helpers that round allocation sizes up to fixed steps and join strings with a separator.
 */
package com.zenvono.utils;

public class ArrayUtils {

	private static Object[] EMPTY_ARRAY = new Object[0];

	/**
	 * Picks the smallest 2^i - 12, for i from 4 to 31, that is not below the request; 100 becomes
	 * 116, and a request above every step is returned unchanged.
	 */
	public static int roundUpToAllocSize(int requestedSize) {
		int newSize = requestedSize;

		for (int i = 4; i < 32; i++) {
			if (requestedSize <= ((1 << i) - 12)) {
				newSize = ((1 << i) - 12);
				break;
			}
		}

		return newSize;

	}

	/**
	 * Rounds in units of eight; for example, 3 becomes 24, which rounds to 52, and 52 / 8 gives 6.
	 */
	public static int roundUpElementCount(int requestedNumBytes) {
		return roundUpToAllocSize(requestedNumBytes * 8) / 8;
	}

	private static Object[] pool = new Object[73];

	/**
	 * A null or empty separator becomes a space; a null or empty array gives null, and a single
	 * element is returned as is.
	 */
	public static String join( String[] arr, String separator ) {
		if (separator == null || separator.length() == 0)
			separator = " ";
		
		String result = null;
        if (arr != null && arr.length > 0) {
            if (arr.length == 1) {
                result = arr[0];
            } else {
                StringBuilder buf = new StringBuilder();
                for (int i = 0; i < arr.length -1 ; i++) {
                    buf.append(arr[i] + separator);
                }
                buf.append(arr[arr.length - 1]);
                result =  buf.toString();
            }
        }
		return result;
	}
}
