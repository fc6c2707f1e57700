/*
 * Caches the avatar image view of one recycled cell in the selected-contacts row, so getView skips
 * the lookup.
 */
package com.zenvono.ui.contacts;

import android.widget.ImageView;

class RemoteContactExpandableActivity$InnerSelectedContactsAdapter$ViewHolder {
	ImageView avatar;
	final RemoteContactExpandableActivity$InnerSelectedContactsAdapter adapter;

	RemoteContactExpandableActivity$InnerSelectedContactsAdapter$ViewHolder(RemoteContactExpandableActivity$InnerSelectedContactsAdapter adapter) {
		this.adapter = adapter;
	}
}
