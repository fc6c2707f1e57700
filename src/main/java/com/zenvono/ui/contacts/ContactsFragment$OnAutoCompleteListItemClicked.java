/*
 * Click listener for the dialpad's search result list. It turns the tapped result into the same
 * string the adapter's filter produces. Three special codes are handled like the matching codes in
 * ContactsFragment.placeCall. Any other result opens the personal info screen, either from the
 * adapter's cursor row or from the result string.
 */
package com.zenvono.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.NameCard;
import com.zenvono.ui.account.AccountsEditList;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.contacts.ContactsSearchAdapter;
import com.zenvono.utils.edittext.InputMethodUtils;

class ContactsFragment$OnAutoCompleteListItemClicked implements AdapterView.OnItemClickListener {
	final ContactsFragment fragment;
	private ContactsSearchAdapter searchAdapter;

	public ContactsFragment$OnAutoCompleteListItemClicked(final ContactsFragment fragment, ContactsSearchAdapter searchAdapter) {
		this.fragment = fragment;
		this.searchAdapter = searchAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// A null item, for example a position past the adapter's data, makes the tap a no-op.
		Object item = searchAdapter.getItem(position);
		if (item != null) {
			// convertResultToString gives the text the filter would insert for this row, and that
			// text is then compared against the codes.
			CharSequence toInsert = searchAdapter.getFilter().convertResultToString(item);
			InputMethodUtils.hideSoftInput(fragment.getActivity(), fragment.numberInput);
			if ("**8668**".equals(toInsert)) {
				// Request code 1 makes ContactsFragment.onActivityResult send a SIP restart
				// broadcast and flag backup data as changed when the screen returns.
				fragment.startActivityForResult(new Intent("com.zenvono.ui.action.PREFS_GLOBAL"), 1);
			} else if ("**9669**".equals(toInsert)) {
				fragment.startActivity(new Intent(fragment.getActivity(), AccountsEditList.class));
			} else if ("**7667**".equals(toInsert)) {
				// Writes the inverse of the fragment's cached singleDialpad flag. The new value is
				// applied the next time setupActionBar reads the preference, which switches
				// between the two-button and three-button header.
				fragment.prefsWrapper.putBoolean("app_has_single_dialpad", !fragment.singleDialpad);
				ToastHelper.show(fragment.getActivity(), R.string.choice_mode_switch, Toast.LENGTH_LONG);
			} else {
				// When the hosting activity was started with isFromAddContact, the name card is
				// built from the adapter's current cursor row, which getItem above is expected to
				// have moved to the tapped position. Otherwise, the converted result string is
				// passed as the contactPhoto extra.
				if (fragment.getActivity().getIntent().getBooleanExtra("isFromAddContact", false)) {
					NameCard nameCard = new NameCard(searchAdapter.getCursor());
					UserPersonalInfoActivity.start(fragment.getActivity(), nameCard.number, nameCard.name);
				} else {
					Intent intent = new Intent(fragment.getActivity(), UserPersonalInfoActivity.class);
					intent.putExtra("contactPhoto", toInsert);
					fragment.getActivity().startActivity(intent);
				}
			}
		}
	}
}
