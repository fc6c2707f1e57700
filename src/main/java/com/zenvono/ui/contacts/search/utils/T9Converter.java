/*
 * Applies the same letter-to-digit table as T9Filter, to single chars and whole strings, outside
 * Lucene. Only 'a' to 'z' change, so "Al7" becomes "A57".
 */
package com.zenvono.ui.contacts.search.utils;

public final class T9Converter {
	private final static char[] digitKeys = "22233344455566677778889999".toCharArray();

	public static char toT9Char(char c) {
		return (c >= 'a' && c <= 'z') ? digitKeys[c - 97] : c;
	}

	public static String toT9(String str) {
		StringBuilder sb = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++) {
			sb.append(toT9Char(str.charAt(i)));
		}
		return sb.toString();
	}
}
