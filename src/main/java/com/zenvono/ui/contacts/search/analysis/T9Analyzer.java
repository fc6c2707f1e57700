/*
 * Turns whole whitespace-separated words into digit strings. Each token is lowercased before
 * T9Filter, because the filter maps only 'a' to 'z' and passes capital letters through unchanged.
 */
package com.zenvono.ui.contacts.search.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.util.Version;

public class T9Analyzer extends Analyzer {
	protected final Version luceneVersion;

	public T9Analyzer(Version luceneVersion) {
		this.luceneVersion = luceneVersion;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
		final WhitespaceTokenizer source = new WhitespaceTokenizer(luceneVersion, reader);
		final TokenStream sink = new T9Filter(luceneVersion, new LowerCaseFilter(luceneVersion, source));
		return new TokenStreamComponents(source, sink);
	}
}
