/*
 * Reacts to the select-all checkbox by checking or unchecking every enabled tag and contact in the
 * main list adapter. It then has the selected-avatars adapter rebuild its row from the new flags.
 */
package com.zenvono.ui.contacts;

import android.widget.CompoundButton;

/**
 * Listener of the select-all checkbox.
 */
class RemoteContactExpandableActivity$1 implements CompoundButton.OnCheckedChangeListener {
	final RemoteContactExpandableActivity activity;

	RemoteContactExpandableActivity$1(RemoteContactExpandableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// selectAll and deselectAll end in notifyDataSetChanged, which sets this box again with
		// the listener detached, so this callback does not run a second time.
		if (isChecked) {
			// select all
			if (activity.contactsAdapter != null) {
				activity.contactsAdapter.selectAll();
			}
			if (activity.selectedAdapter != null) {
				activity.selectedAdapter.onSelectionChanged();
			}
		} else {
			if (activity.contactsAdapter != null) {
				activity.contactsAdapter.deselectAll();
			}
			if (activity.selectedAdapter != null) {
				activity.selectedAdapter.onSelectionReset();
			}
		}
	}
}
