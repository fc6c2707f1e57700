/*
 * Click handler on a contact row. In read-only mode a tap closes the activity. Otherwise it
 * toggles the row's checkbox when that box is enabled, and the checkbox's change listener does the
 * update.
 */
package com.zenvono.ui.contacts;

import android.view.View;

class RemoteContactExpandableActivity$InnerContactsAdapter$4 implements View.OnClickListener {
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;
	final RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder;

	RemoteContactExpandableActivity$InnerContactsAdapter$4(RemoteContactExpandableActivity$InnerContactsAdapter adapter,
			RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.readOnlyMode) {
			adapter.activity.finish();
		} else {
			if (holder.contactCheckBox.isEnabled()) {
				holder.contactCheckBox.toggle();
			}
		}
	}
}
