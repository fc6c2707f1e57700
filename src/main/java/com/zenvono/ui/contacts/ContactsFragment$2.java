/*
 * Global layout listener that keeps pull-to-refresh in step with the list's visibility. A GONE
 * list gets refresh disabled. A visible list that is not already in pull-from-start mode gets that
 * mode restored 10 ms later through $2$1, rather than inside the layout pass.
 */
package com.zenvono.ui.contacts;

import android.view.View;
import android.view.ViewTreeObserver;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

class ContactsFragment$2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final ContactsFragment fragment;
	ContactsFragment$2(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		if (fragment.contactsList.getVisibility() == View.GONE) {
			fragment.contactsList.setMode(Mode.DISABLED);
		} else
		if (!fragment.contactsList.getMode().equals(Mode.PULL_FROM_START)) {
			fragment.contactsList.postDelayed(new ContactsFragment$2$1(this), 10);
		}
	}
}
