/*
 * Pull-to-refresh listener for the contacts list: on each pull it stamps the refresh header with
 * the current abbreviated date and time, then forces a remote contacts reload through the
 * fragment.
 */
package com.zenvono.ui.contacts;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class ContactsFragment$10 implements OnRefreshListener<ExpandableListView>{
	final ContactsFragment fragment;
	ContactsFragment$10(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Nothing happens once the fragment has no activity, because the date label needs a
		// context. The refresh spinner is then left for the list itself to stop.
		if (fragment.getActivity() != null) {
			String label = DateUtils.formatDateTime(fragment.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			fragment.refreshRemoteContacts(true);
		}
	}
}
