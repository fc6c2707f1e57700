package com.zenvono.ui.messages.search;

import android.database.Cursor;

/**
 * One hit of the mixed search. For contacts, groups and public accounts: id is the row id, name
 * the display name, data the user name (data1) and detail data2. For message records: id is the
 * message id, name the other party's user name, data the message body and detail the number of
 * matching messages with that party.
 */
public class MixedSearchResult {
	public String id;
	public String name;
	public String data;
	public String detail;

	public MixedSearchResult(String id, String name, String data, String detail) {
		this.id = id;
		this.name = name;
		this.data = data;
		this.detail = detail;
	}

	/**
	 * The hit at the cursor's current row, read with the projection MixedSearchHelper uses for the
	 * area.
	 */
	public static MixedSearchResult fromCursor(Cursor cursor, SearchArea area) {
		if (area == SearchArea.MESSAGE_RECORD) {
			String count = getColumnValue(cursor, "message_count");
			return new MixedSearchResult(getColumnValue(cursor, "_id"), getColumnValue(cursor, "username"),
					getColumnValue(cursor, "body"), count == null ? "1" : count);
		}
		return new MixedSearchResult(getColumnValue(cursor, "_id"), getColumnValue(cursor, "display_name"),
				getColumnValue(cursor, "data1"), getColumnValue(cursor, "data2"));
	}

	/**
	 * The column's value at the cursor's current row as text; null when the cursor has no such
	 * column.
	 */
	public static String getColumnValue(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}
}
