/*
 * Click listener for the public accounts entry in the contacts list header; it starts the remote
 * public accounts screen from the fragment's activity.
 */
package com.zenvono.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.contacts.remote.RemotePublicAccountsActivity;

class ContactsFragment$13 implements View.OnClickListener {
	final ContactsFragment fragment;
	ContactsFragment$13(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), RemotePublicAccountsActivity.class);
		fragment.startActivity(intent);
	}
}
