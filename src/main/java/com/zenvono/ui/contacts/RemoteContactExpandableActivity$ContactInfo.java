/*
 * One contact row, tied to the tag it was read under. Two instances are equal only when both tag
 * and number match, so the same number under two tags gives two distinct entries. isSameNumber
 * compares numbers alone, and syncContactSelection uses it to link those copies. Anything that is
 * not a ContactInfo never counts as the same number and falls back to identity for equals.
 */
package com.zenvono.ui.contacts;

class RemoteContactExpandableActivity$ContactInfo extends RemoteContactExpandableActivity$AbstractInfo {
	final RemoteContactExpandableActivity activity;
	String number;
	String photoId;
	RemoteContactExpandableActivity$TagInfo tag;

	RemoteContactExpandableActivity$ContactInfo(RemoteContactExpandableActivity activity, String name, String number,
			String photoId, RemoteContactExpandableActivity$TagInfo tag) {
		super(activity);
		this.activity = activity;
		this.name = name;
		this.number = number;
		this.photoId = photoId;
		this.tag = tag;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RemoteContactExpandableActivity$ContactInfo) {
			RemoteContactExpandableActivity$ContactInfo tmp = (RemoteContactExpandableActivity$ContactInfo) o;
			return tag.equals(tmp.tag) && number.equals(tmp.number);
		} else {
			return super.equals(o);
		}
	}

	public boolean isSameNumber(Object o) {
		if (o instanceof RemoteContactExpandableActivity$ContactInfo) {
			RemoteContactExpandableActivity$ContactInfo tmp = (RemoteContactExpandableActivity$ContactInfo) o;
			return number.equals(tmp.number);
		} else {
			return false;
		}
	}
}
