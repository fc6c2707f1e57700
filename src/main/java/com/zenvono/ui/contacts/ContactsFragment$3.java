/*
 * Ends the contacts list's pull-to-refresh animation; stopRefreshAnimation posts it with a 200 ms
 * delay.
 */
package com.zenvono.ui.contacts;

class ContactsFragment$3 implements Runnable {
	final ContactsFragment fragment;
	ContactsFragment$3(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.contactsList.onRefreshComplete();
	}
}
