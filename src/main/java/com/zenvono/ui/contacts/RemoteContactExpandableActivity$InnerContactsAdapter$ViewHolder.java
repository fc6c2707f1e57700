/*
 * Caches the child views of one recycled row. Tag rows fill the tag fields and contact rows fill
 * the contact fields, so each holder has only one set filled. The view type keeps the two kinds
 * from being mixed.
 */
package com.zenvono.ui.contacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder {
	ImageView avatar;
	CheckBox tagCheckBox;
	TextView tagName;
	View expandIndicator;
	View checkArea;
	CheckBox contactCheckBox;
	ImageView contactAvatar;
	TextView contactName;
	View contactCheckArea;
	final RemoteContactExpandableActivity$InnerContactsAdapter adapter;

	RemoteContactExpandableActivity$InnerContactsAdapter$ViewHolder(RemoteContactExpandableActivity$InnerContactsAdapter adapter) {
		this.adapter = adapter;
	}
}
