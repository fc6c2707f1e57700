/*
 * Deferred step of the contacts list layout listener that puts pull-to-refresh back into
 * pull-from-start mode.
 */
package com.zenvono.ui.contacts;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

class ContactsFragment$2$1 implements Runnable {
	final ContactsFragment$2 parent;
	ContactsFragment$2$1(ContactsFragment$2 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.contactsList.setMode(Mode.PULL_FROM_START);
	}
}
