/*
 * Click handler on a selected avatar. It unchecks that contact through the main list adapter,
 * which also clears the contact's tag, syncs copies with the same number and rebuilds this avatar
 * row.
 */
package com.zenvono.ui.contacts;

import android.view.View;

class RemoteContactExpandableActivity$InnerSelectedContactsAdapter$1 implements View.OnClickListener {
	final RemoteContactExpandableActivity$InnerSelectedContactsAdapter adapter;
	final RemoteContactExpandableActivity$ContactInfo contact;

	RemoteContactExpandableActivity$InnerSelectedContactsAdapter$1(RemoteContactExpandableActivity$InnerSelectedContactsAdapter adapter,
			RemoteContactExpandableActivity$ContactInfo contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.contactsAdapter != null) {
			adapter.activity.contactsAdapter.uncheckContact(contact);
		}
	}
}
