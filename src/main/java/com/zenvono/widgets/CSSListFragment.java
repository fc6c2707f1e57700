package com.zenvono.widgets;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockListFragment;

/**
 * A list fragment fed by a cursor loader. Subclasses create the loader and put each cursor the
 * loader delivers into their adapter through changeCursor; a reset hands over null.
 */
public abstract class CSSListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		changeCursor(null);
	}

	/**
	 * Puts the cursor into the list's adapter; null empties the list.
	 */
	public abstract void changeCursor(Cursor c);
}
