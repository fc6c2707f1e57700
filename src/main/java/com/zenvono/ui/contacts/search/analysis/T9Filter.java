/*
 * Rewrites each term in place. Every lowercase ASCII letter is replaced by a digit from a fixed
 * 26-entry table, and all other characters are kept as they are. Term length and token count are
 * unchanged, and the end of the upstream stream is passed on as is.
 */
package com.zenvono.ui.contacts.search.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;

public final class T9Filter extends TokenFilter {
	private final CharTermAttribute termAttribute = addAttribute(CharTermAttribute.class);

	public T9Filter(Version matchVersion, TokenStream input) {
		super(input);
	}

	@Override
	final public boolean incrementToken() throws IOException {
		final boolean tokenAvailable;
		if (tokenAvailable = input.incrementToken()) {
			final char[] buffer = termAttribute.buffer();
			final int length = termAttribute.length();
			for (int i = 0; i < length; i++) {
				final char c = buffer[i];
				final char convertedChar = toDigit(c);
				buffer[i] = convertedChar;
			}
		}
		return tokenAvailable;
	}

	private char toDigit(char c) {
		final String digits = "22233344455566677778889999";
		if (c >= 'a' && c <= 'z') {
			// c - 97 is the offset from 'a', which indexes the table. For example, 'g' gives 103 -
			// 97 = 6, and charAt(6) is '4'.
			return digits.charAt(c - 97);
		} else {
			return c;
		}
	}
}
