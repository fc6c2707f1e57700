/*
 * Colours the first case-insensitive occurrence of a search string inside a TextView's current
 * text green by rebuilding that text as HTML, keeping the text's own letter case and escaping
 * every piece around the coloured span.
 */
package com.zenvono.utils.contacts;

import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class ContactsHighLight {

	private static CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
	private static CharacterStyle highlightColorSpan = new ForegroundColorSpan(0xff33b5e5);

	public static boolean highlight(String input, TextView tv) {
		boolean highlighted = false;
		// An empty input highlights nothing and returns false; only the view's text is lowercased,
		// so the input must already be lowercase to match.
		if (input.length() > 0) {
			String text = tv.getText().toString();
			int startIndex = text.toLowerCase().indexOf(input);
			if (startIndex >= 0) {
				// The four branches differ only in whether a prefix and a suffix remain: for text
				// "Anna" and input "an", startIndex is 0 and 2 < 4, so "An" is green and "na"
				// follows plain.
				if (startIndex == 0 && input.length() + startIndex < text.length()) {
					tv.setText(Html.fromHtml("<font color=\"#4BA136\">"+TextUtils.htmlEncode(text.substring(startIndex, startIndex+input.length()))+"</font>"+TextUtils.htmlEncode(text.substring(startIndex+input.length()))));
				}
				else if (startIndex == 0 && input.length() + startIndex == text.length()) {
					tv.setText(Html.fromHtml("<font color=\"#4BA136\">"+TextUtils.htmlEncode(text)+"</font>"));
				}
				else if (startIndex > 0 && input.length() + startIndex < text.length()) {
					tv.setText(Html.fromHtml(TextUtils.htmlEncode(text.substring(0, startIndex))+"<font color=\"#4BA136\">"+TextUtils.htmlEncode(text.substring(startIndex, startIndex+input.length()))+"</font>"+TextUtils.htmlEncode(text.substring(startIndex+input.length()))));
				}
				else if (startIndex > 0 && input.length() + startIndex == text.length()) {
					tv.setText(Html.fromHtml(TextUtils.htmlEncode(text.substring(0, startIndex))+"<font color=\"#4BA136\">"+TextUtils.htmlEncode(text.substring(startIndex))+"</font>"));
				}
				highlighted = true;
			}
		}
		return highlighted;
	}
}
