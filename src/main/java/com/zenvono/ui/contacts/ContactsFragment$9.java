/*
 * Positive-button handler of the clear-call-log confirmation dialog. It deletes the call log rows
 * whose current_username equals the active account's username, so rows of other accounts stay.
 */
package com.zenvono.ui.contacts;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.SipManager;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;

class ContactsFragment$9 implements DialogInterface.OnClickListener {
	final ContactsFragment fragment;
	ContactsFragment$9(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			fragment.getActivity().getContentResolver().delete(SipManager.CALLLOG_URI, "current_username=?",
					new String[] { SipProfile.getCurrentAccountUsername(fragment.getActivity()) });
		} catch (Exception e) {
			ToastHelper.show(fragment.getActivity(), R.string.android_delete_message_all_error, Toast.LENGTH_LONG);
			Log.error("ContactsFragment", "", e);
		}
		
	}
}
