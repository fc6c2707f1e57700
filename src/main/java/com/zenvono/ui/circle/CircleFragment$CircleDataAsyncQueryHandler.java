/*
 * Receives the cursors from the fragment's local-table queries and turns them into list content.
 * The cursor is converted into circle or work items according to the fragment's key_circle_or_work
 * and merged into the adapter, then the empty-state layout is recomputed.
 */
package com.zenvono.ui.circle;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.zenvono.utils.Log;

class CircleFragment$CircleDataAsyncQueryHandler extends AsyncQueryHandler
{
	final CircleFragment fragment;

	public CircleFragment$CircleDataAsyncQueryHandler(CircleFragment fragment, ContentResolver resolver)
	{
		super(resolver);
		this.fragment = fragment;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor)
	{
		int size = 0;
		if (cursor != null)
			size = cursor.getCount();
		Log.debug("CircleFragment", "onQueryComplete size " + size);
		Log.debug("CircleFragment", "onQueryComplete data---> " + cursor);
		this.fragment.stopRefreshAnimation();
		this.fragment.newCircleAdapter.setKeyType(fragment.key_circle_or_work);
		// The conversion helpers set the fragment's isDataFromDBNull flag and close the cursor, so
		// they must run before showOrHiddenEmptyLayout reads that flag; the merge argument is
		// true.
		if (this.fragment.key_circle_or_work == CircleFragment.KEY_IS_CIRCLE)
			this.fragment.newCircleAdapter.setCircleData(this.fragment.cursorToListAndIsDbNull(cursor), true, this.fragment);
		else if (this.fragment.key_circle_or_work == CircleFragment.KEY_IS_WORK)
			this.fragment.newCircleAdapter.setWorkData(this.fragment.cursorToWorkListAndIsDbNull(cursor), true, this.fragment);
		fragment.showOrHiddenEmptyLayout();
	}
}
