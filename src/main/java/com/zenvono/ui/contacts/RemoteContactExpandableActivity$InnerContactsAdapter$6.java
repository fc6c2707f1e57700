/*
 * Contact checkbox listener. It records the new state and keeps the parent tag's flag in line with
 * its children. It spreads the state to the same number under other tags and refreshes the list
 * and the avatar row.
 */
package com.zenvono.ui.contacts;

import android.widget.CompoundButton;

class RemoteContactExpandableActivity$InnerContactsAdapter$6 implements CompoundButton.OnCheckedChangeListener {
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;
	final RemoteContactExpandableActivity$ContactInfo contact;

	RemoteContactExpandableActivity$InnerContactsAdapter$6(RemoteContactExpandableActivity$InnerContactsAdapter adapter,
			RemoteContactExpandableActivity$ContactInfo contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (contact.enabled) {
			contact.checked = isChecked;
			if (!isChecked && contact.tag.checked) {
				// uncheck parent tag
				contact.tag.checked = false;
			}
			if (isChecked) {
				// Counts every contact of the tag, disabled ones included: 3 of 3 checked marks
				// the tag, while 2 of 3 leaves it as it was.
				int selectCount = 0;
				for (RemoteContactExpandableActivity$ContactInfo c : contact.tag.contacts) {
					if (c.checked) {
						selectCount++;
					}
				}
				if (selectCount == contact.tag.contacts
						.size()) {
					contact.tag.checked = true;
				}
			}
			adapter.syncContactSelection(contact);
			adapter.notifyDataSetChanged();
			if (adapter.activity.selectedAdapter != null) {
				adapter.activity.selectedAdapter
						.rebuildSelection();
			}
		}
	}
}
