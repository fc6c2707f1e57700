/*
 * Click handler on a contact row's check area. It toggles the contact checkbox only when that box
 * is enabled, so the change listener bound to the box does the state update.
 */
package com.zenvono.ui.contacts;

import android.view.View;

class RemoteContactExpandableActivity$InnerContactsAdapter$5 implements View.OnClickListener {
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;
	final RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder;

	RemoteContactExpandableActivity$InnerContactsAdapter$5(RemoteContactExpandableActivity$InnerContactsAdapter adapter,
			RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.contactCheckBox.isEnabled()) {
			holder.contactCheckBox.toggle();
		}
	}
}
