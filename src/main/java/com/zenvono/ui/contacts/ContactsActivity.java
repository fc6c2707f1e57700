package com.zenvono.ui.contacts;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The contacts screen on its own, outside SipHome (the conversations list's contacts button):
 * ContactsFragment fills the window and reads this activity's intent for its extras.
 */
public class ContactsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new ContactsFragment()).commit();
		}
	}
}
