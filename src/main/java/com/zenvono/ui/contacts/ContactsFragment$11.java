/*
 * Routes a tap on a contacts list row by type tags stored on the row view. Rows of type 1 or 3
 * open a remote contact picker for a result, after recording a request code on the fragment. Group
 * and mass rows open a message thread for the number held in the row's plain tag. Rows of type 0
 * open either a message thread or the personal info screen, depending on their contact type tag.
 */
package com.zenvono.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipUri;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.HttpMessageUtils;

class ContactsFragment$11 implements AdapterView.OnItemClickListener {
	final ContactsFragment fragment;
	ContactsFragment$11(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		final String number = (String) view.getTag();
		// Defaults to -1 when the row carries no type tag, and -1 matches none of the literal
		// cases 0, 1 and 3 below.
		int ctype = -1;
		if (view.getTag(R.id.list_item_type) != null) {
			ctype = (Integer) view.getTag(R.id.list_item_type);
		}
		// The same -1 default applies to the contact type, so a type 0 row without this tag does
		// nothing.
		int contactType = -1;
		if (view.getTag(R.id.contact_type) != null) {
			contactType = (Integer) view.getTag(R.id.contact_type);
		}
		if (ctype == 1) {
			// remoteRequestCode is read back in OnGroupDataLoadComplete, which passes it to
			// EduContacts.isGroupType to choose which "created" message to insert. Request code 0
			// here is the activity request code; the extra tells the picker which mode it was
			// opened in.
			fragment.remoteRequestCode = 2;
			Intent anIntent = new Intent(fragment.getActivity(), RemoteContactExpandableActivity.class);
			anIntent.putExtra("remote_contact_request_code", 0);
			fragment.startActivityForResult(anIntent, 0);
		} else if (EduContacts.isGroupType(ctype)
				|| EduContacts.isMassType(ctype)) {
			HttpMessageUtils.openMessageActivityDefault(number, SipUri.getSipUriByUserName(fragment.account, number), fragment.getActivity());
		} else if (ctype == 3) {
			// Same pattern as the type 1 branch, with request code 4 recorded and mode 1 passed to
			// the single-list picker.
			fragment.remoteRequestCode = 4;
			Intent anIntent = new Intent(fragment.getActivity(), RemoteContactActivity.class);
			anIntent.putExtra("remote_contact_request_code", 1);
			fragment.startActivityForResult(anIntent, 0);
		} else if (ctype == 0) {
			// remote contacts
			if (contactType == 1) {
				HttpMessageUtils.openMessageActivityDefault(number, SipUri.getSipUriByUserName(fragment.account, number), fragment.getActivity());
			} else if (contactType == 2 || contactType == 3) {
				Intent intent = new Intent(fragment.getActivity(), UserPersonalInfoActivity.class);
				intent.putExtra("contactPhoto", number);
				fragment.getActivity().startActivity(intent);
			}
		}
	}
}
