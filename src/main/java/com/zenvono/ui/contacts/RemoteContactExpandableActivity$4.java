/*
 * Posted with a short delay after a server load to end the pull-to-refresh animation.
 */
package com.zenvono.ui.contacts;

class RemoteContactExpandableActivity$4 implements Runnable {
	final RemoteContactExpandableActivity activity;

	RemoteContactExpandableActivity$4(RemoteContactExpandableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshList.onRefreshComplete();
	}
}
