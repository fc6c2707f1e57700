/*
 * A tag row that owns the contacts read under it and records whether they are currently spliced
 * into the main list. Equality is by name alone, which lets the query find an existing tag with
 * indexOf and lets syncContactSelection skip a contact's own tag.
 */
package com.zenvono.ui.contacts;

import java.util.ArrayList;

class RemoteContactExpandableActivity$TagInfo extends RemoteContactExpandableActivity$AbstractInfo {
	final RemoteContactExpandableActivity activity;
	boolean expanded = false;
	ArrayList<RemoteContactExpandableActivity$ContactInfo> contacts = new ArrayList<RemoteContactExpandableActivity$ContactInfo>();

	RemoteContactExpandableActivity$TagInfo(RemoteContactExpandableActivity activity, String tagName) {
		super(activity);
		this.activity = activity;
		name = tagName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RemoteContactExpandableActivity$TagInfo) {
			RemoteContactExpandableActivity$TagInfo tmp = (RemoteContactExpandableActivity$TagInfo) o;
			return name.equals(tmp.name);
		} else {
			return super.equals(o);
		}
	}
}
