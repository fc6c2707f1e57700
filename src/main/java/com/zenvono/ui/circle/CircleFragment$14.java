/*
 * Runs one deferred query on the circle table through the fragment's asyncQuery. setNewsData
 * builds the filter and limit and posts this when the server returns no older circle posts.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.CircleData;

class CircleFragment$14 implements Runnable
{
	final CircleFragment fragment;
	final String selection2;
	final String[] selectionArgs2;
	final String limit2;

	CircleFragment$14(CircleFragment fragment, String selection, String[] selectionArgs, String limit)
	{
		this.fragment = fragment;
		this.selection2 = selection;
		this.selectionArgs2 = selectionArgs;
		this.limit2 = limit;
	}

	public void run()
	{
		// Sorted the same way as the work query, e.g. "id DESC  limit 1" when needToLoadOneNews
		// asked for a single row.
		this.fragment.asyncQuery.startQuery(0, null, CircleData.CONTENT_URI, null, this.selection2, this.selectionArgs2, 
				"id DESC " + this.limit2);
	}
}
