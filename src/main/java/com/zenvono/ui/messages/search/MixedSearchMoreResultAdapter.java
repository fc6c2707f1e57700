package com.zenvono.ui.messages.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The full hit list of one search area, one row per cursor row, drawn like the rows of the
 * mixed search. Clicks are handled by the list's item listener, which gets the cursor.
 */
public class MixedSearchMoreResultAdapter extends CursorAdapter {
	final SearchArea area;
	final String query;
	final String username;
	/** Binds the rows: it draws a hit of the area the same way the first screen does. */
	private final MixedSearchInnerAdapter rowBinder;

	public MixedSearchMoreResultAdapter(Context context, SearchArea area, String query, String username) {
		super(context, null, 0);
		this.area = area;
		this.query = query;
		this.username = username;
		this.rowBinder = new MixedSearchInnerAdapter(context, null, area, query);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(com.zenvono.R.layout.contacts_item, parent, false);
		view.setTag(com.zenvono.R.id.photo, view.findViewById(com.zenvono.R.id.photo));
		view.setTag(com.zenvono.R.id.text1, view.findViewById(com.zenvono.R.id.text1));
		view.setTag(com.zenvono.R.id.text2, view.findViewById(com.zenvono.R.id.text2));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		rowBinder.bindRow(view, MixedSearchResult.fromCursor(cursor, area));
	}
}
