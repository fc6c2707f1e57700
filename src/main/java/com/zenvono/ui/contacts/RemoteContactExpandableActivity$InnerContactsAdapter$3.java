/*
 * Tag checkbox listener. It pushes the new state down to each enabled contact of the tag and
 * copies it to the same numbers under other tags. It then refreshes the list and the avatar row.
 */
package com.zenvono.ui.contacts;

import android.widget.CompoundButton;

/**
 * Checks or unchecks every enabled contact of a tag.
 */
class RemoteContactExpandableActivity$InnerContactsAdapter$3 implements CompoundButton.OnCheckedChangeListener {
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;
	final RemoteContactExpandableActivity$TagInfo tag;

	RemoteContactExpandableActivity$InnerContactsAdapter$3(RemoteContactExpandableActivity$InnerContactsAdapter adapter,
			RemoteContactExpandableActivity$TagInfo tag) {
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A disabled tag ignores the change entirely, so its contacts and its own flag keep their
		// values.
		if (tag.enabled) {
			for (RemoteContactExpandableActivity$ContactInfo contact : tag.contacts) {
				if (contact.enabled) {
					contact.checked = isChecked;
					adapter.syncContactSelection(contact);
				}
			}
			// Set after the loop, so the tag reads checked even when some of its disabled contacts
			// kept their old flag.
			tag.checked = isChecked;
			adapter.notifyDataSetChanged();
			if (adapter.activity.selectedAdapter != null) {
				adapter.activity.selectedAdapter
						.rebuildSelection();
			}
		}
	}
}
