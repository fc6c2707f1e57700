/*
 * Click handler on a tag row's check area. It toggles the tag checkbox, which fires that
 * checkbox's own change listener to do the state update. A disabled checkbox is left alone, so a
 * disabled tag cannot be toggled this way.
 */
package com.zenvono.ui.contacts;

import android.view.View;

class RemoteContactExpandableActivity$InnerContactsAdapter$2 implements View.OnClickListener {
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;
	final RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder;

	RemoteContactExpandableActivity$InnerContactsAdapter$2(RemoteContactExpandableActivity$InnerContactsAdapter adapter,
			RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.tagCheckBox.isEnabled()) {
			holder.tagCheckBox.toggle();
		}
	}
}
