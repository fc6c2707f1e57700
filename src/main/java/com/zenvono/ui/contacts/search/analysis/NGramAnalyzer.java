/*
 * Builds the token pipeline for an n-gram field. Text is split on whitespace and lowercased, and
 * each token is broken into every substring whose length lies between minGram and maxGram, so a
 * query can match from inside a word and not only from its start.
 */
package com.zenvono.ui.contacts.search.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.analysis.ngram.NGramTokenFilter;
import org.apache.lucene.util.Version;

public class NGramAnalyzer extends Analyzer {
	protected final Version luceneVersion;
	private int minGram;
	private int maxGram;

	public NGramAnalyzer(Version luceneVersion, int minGram, int maxGram) {
		this.luceneVersion = luceneVersion;
		this.minGram = minGram;
		this.maxGram = maxGram;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
		final WhitespaceTokenizer source = new WhitespaceTokenizer(luceneVersion, reader);
		// Lowercasing runs before the n-gram step. For example, with minGram 1 and maxGram 2, the
		// token "Ab" yields the grams a, b and ab.
		final TokenStream sink = new NGramTokenFilter(new LowerCaseFilter(luceneVersion, source), minGram, maxGram);
		return new TokenStreamComponents(source, sink);
	}
}
