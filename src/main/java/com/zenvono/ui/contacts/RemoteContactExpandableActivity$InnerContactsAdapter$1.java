/*
 * Click handler on a tag row. It expands the tag by splicing the tag's contacts into the flat item
 * list right after the row, or collapses it by removing them, and then redraws the list.
 */
package com.zenvono.ui.contacts;

import android.view.View;

import com.zenvono.utils.Log;

/**
 * Expands or collapses a tag row.
 */
class RemoteContactExpandableActivity$InnerContactsAdapter$1 implements View.OnClickListener {
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;
	final RemoteContactExpandableActivity$TagInfo tag;
	final int position;

	RemoteContactExpandableActivity$InnerContactsAdapter$1(RemoteContactExpandableActivity$InnerContactsAdapter adapter,
			RemoteContactExpandableActivity$TagInfo tag, int position) {
		this.adapter = adapter;
		this.tag = tag;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!tag.expanded) {
			int size = adapter.items.size();
			// Contacts go directly under the tag: with the tag at position 2 they start at index
			// 3. addAll accepts indices 0 through size, hence the range check and the logged
			// warning otherwise.
			int insertIndex = position + 1;
			if (insertIndex >= 0 && insertIndex <= size) {
				adapter.items.addAll(insertIndex, tag.contacts);
				tag.expanded = true;
				adapter.notifyDataSetChanged();
			} else {
				Log.warn("RemoteContactExpandableActivity",
						String.format(
								"Some internal error occurs! That size=%d and index=%d.",
								size, insertIndex));
			}
		} else {
			// removeAll matches with ContactInfo.equals (tag plus number). Only this tag's
			// contacts leave the list, even when the same number sits under another expanded tag.
			adapter.items.removeAll(tag.contacts);
			tag.expanded = false;
			adapter.notifyDataSetChanged();
		}
	}
}
