/*
 * Delayed step after a group is created. It opens the message thread for the new group id and its
 * SIP address, then dismisses the fragment's wait dialog if one is set.
 */
package com.zenvono.ui.contacts;

import com.zenvono.utils.HttpMessageUtils;

class ContactsFragment$16 implements Runnable {
	final ContactsFragment fragment;
	private final String rosterId;
	private final String jid;
	ContactsFragment$16(ContactsFragment fragment, String rosterId, String jid) {
		this.fragment = fragment;
		this.rosterId = rosterId;
		this.jid = jid;
	}
	@Override
	public void run() {
		HttpMessageUtils.openMessageActivityDefault(rosterId, jid, fragment.getActivity());
		if (fragment.waitDialog != null)
			fragment.waitDialog.dismiss();
	}
}
