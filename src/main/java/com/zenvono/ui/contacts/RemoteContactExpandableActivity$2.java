/*
 * Pull-to-refresh listener that asks the server for contact data and sets the refreshing flag.
 * That flag makes the load callback run the local query again when the load succeeds.
 */
package com.zenvono.ui.contacts;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RemoteContactExpandableActivity$2 implements PullToRefreshBase.OnRefreshListener<ListView> {
	final RemoteContactExpandableActivity activity;

	RemoteContactExpandableActivity$2(RemoteContactExpandableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refreshing = true;
		activity.requestContactData();
	}
}
