/*
 * Click listener for the groups entry in the contacts list header; it starts the remote groups
 * screen from the fragment's activity.
 */
package com.zenvono.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.contacts.remote.RemoteGroupsActivity;

class ContactsFragment$14 implements View.OnClickListener {
	final ContactsFragment fragment;
	ContactsFragment$14(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), RemoteGroupsActivity.class);
		fragment.startActivity(intent);
	}
}
