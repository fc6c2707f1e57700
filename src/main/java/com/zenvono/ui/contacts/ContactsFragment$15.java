/*
 * Long-press handler for contacts list rows. It reads the row's contact_type tag as a string and
 * shows it in a short toast.
 */
package com.zenvono.ui.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.ToastHelper;

class ContactsFragment$15 implements AdapterView.OnItemLongClickListener {
	final ContactsFragment fragment;
	ContactsFragment$15(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		// This reads the same tag id that the click handler reads as an Integer, but here it is
		// cast to String.
		String number = (String) view.getTag(R.id.contact_type);
		if (fragment.getActivity() != null && !TextUtils.isEmpty(number)) {
			ToastHelper.show(fragment.getActivity(), number, Toast.LENGTH_SHORT);
			return true;
		}
		// Returning false leaves the long press unconsumed when there is no activity or the tag is
		// empty.
		return false;
	}
}
