/*
 * Turns text into prefix terms. Runs of letters become tokens and are lowercased. With t9Enabled,
 * each letter is then mapped to a digit by T9Filter. Finally every token yields its leading 1 to
 * 10 characters as separate terms, so typing the start of a word matches it.
 */
package com.zenvono.ui.contacts.search.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.LetterTokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.ngram.EdgeNGramTokenFilter;
import org.apache.lucene.util.Version;

public final class PinyinAnalyzer extends Analyzer {
	protected final Version matchVersion;
	protected final boolean t9Enabled;

	public PinyinAnalyzer(Version matchVersion, boolean t9Enabled) {
		this.matchVersion = matchVersion;
		this.t9Enabled = t9Enabled;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
		final LetterTokenizer source = new LetterTokenizer(matchVersion, reader);
		TokenStream sink = new LowerCaseFilter(matchVersion, source);

		if (t9Enabled) {
			sink = new T9Filter(matchVersion, sink);
		}

		// Edge grams are cut after the T9 step, so with t9Enabled the prefixes are digit strings.
		// For example, "Li" becomes "54", which yields "5" and "54". Tokens longer than 10
		// characters give prefixes only up to 10 characters.
		sink = new EdgeNGramTokenFilter(sink, EdgeNGramTokenFilter.Side.FRONT, 1, 10);

		return new TokenStreamComponents(source, sink);
	}

	@Override
	protected Reader initReader(String fieldName, Reader reader) {
		return reader;
	}
}
