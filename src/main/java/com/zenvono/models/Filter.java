package com.zenvono.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * One outgoing-number rule of an account (a row of the outgoing_filters table). Rules are applied
 * in priority order: a number matching the rule's pattern is rewritten with its replacement, and
 * a rule with ACTION_STOP ends the processing once it matched.
 */
public class Filter {

	private static final Uri FILTERS_URI = Uri.parse("content://com.zenvono.db/outgoing_filters");

	private static final int ACTION_REPLACE = 0;
	private static final int ACTION_STOP = 1;

	private final String matches;
	private final String replace;
	private final int action;

	private Filter(Cursor c) {
		matches = c.getString(c.getColumnIndex("matches"));
		replace = c.getString(c.getColumnIndex("replace"));
		action = c.getInt(c.getColumnIndex("action"));
	}

	/**
	 * Rewrites the number with the rules of the account. An account without rules, or the id -1,
	 * leaves the number as given.
	 */
	public static String rewriteNumber(Context context, long accountId, String number) {
		if (number == null || accountId < 0) {
			return number;
		}
		Cursor c = context.getContentResolver().query(FILTERS_URI, null, "account=?",
				new String[] { Long.toString(accountId) }, "priority asc");
		if (c == null) {
			return number;
		}
		try {
			while (c.moveToNext()) {
				Filter filter = new Filter(c);
				if (TextUtils.isEmpty(filter.matches)) {
					continue;
				}
				Pattern pattern;
				try {
					pattern = Pattern.compile(filter.matches);
				} catch (PatternSyntaxException e) {
					continue;
				}
				if (pattern.matcher(number).matches()) {
					if (filter.action == ACTION_REPLACE && filter.replace != null) {
						number = pattern.matcher(number).replaceAll(filter.replace);
					} else if (filter.action == ACTION_STOP) {
						break;
					}
				}
			}
		} finally {
			c.close();
		}
		return number;
	}
}
