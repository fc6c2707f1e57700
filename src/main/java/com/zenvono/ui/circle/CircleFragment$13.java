/*
 * Runs one deferred query on the work table through the fragment's asyncQuery. setWorkData builds
 * the filter and limit and posts this when the server returns no older work items.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.WorkData;

class CircleFragment$13 implements Runnable
{
  final CircleFragment fragment;
  final String selection2;
  final String[] selectionArgs2;
  final String limit2;

  CircleFragment$13(CircleFragment fragment, String selection, String[] selectionArgs, String limit)
  {
    this.fragment = fragment;
    this.selection2 = selection;
    this.selectionArgs2 = selectionArgs;
    this.limit2 = limit;
  }

  public void run()
  {
    // Rows come back newest id first. With limit2 " limit 10" the sort clause becomes "id DESC
    // limit 10", and the cursor arrives in CircleDataAsyncQueryHandler.onQueryComplete.
    this.fragment.asyncQuery.startQuery(0, null, WorkData.contentUri, null, this.selection2, this.selectionArgs2, 
      "id DESC " + this.limit2);
  }
}
