/*
 * Receives the loaded call handler plugin in placeCall's other-account branch and lets the
 * fragment fire its pending intent.
 */
package com.zenvono.ui.contacts;

import com.zenvono.utils.CallHandlerPlugin;

class ContactsFragment$7 implements CallHandlerPlugin.OnLoadListener {
	final ContactsFragment fragment;
	ContactsFragment$7(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoad(CallHandlerPlugin ch) {
		fragment.sendPluginIntent(ch);
	}
}
