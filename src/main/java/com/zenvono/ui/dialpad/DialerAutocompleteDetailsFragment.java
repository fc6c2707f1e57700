/*
 * Lists autocomplete matches for dialer input through ContactsSearchAdapter. applyConstraint runs
 * the adapter's filter and remembers the text. That text is saved with the instance state and
 * reapplied once the view exists. Clicking a row turns it into a string through the filter and
 * hands it to the current DialerFragment, but only when the host activity is SipHome.
 */
package com.zenvono.ui.dialpad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zenvono.ui.SipHome;
import com.zenvono.utils.contacts.ContactsSearchAdapter;

public class DialerAutocompleteDetailsFragment extends com.actionbarsherlock.app.SherlockListFragment {

	private ContactsSearchAdapter searchAdapter;
	private CharSequence constraint = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchAdapter = new ContactsSearchAdapter(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(searchAdapter);
		// Saved state is applied first and the arguments second. When both hold a "constraint",
		// the one from the arguments wins, after both filters have run.
		restoreConstraint(savedInstanceState);
		restoreConstraint(getArguments());
	}

	private void restoreConstraint(Bundle inState) {
		if (inState != null) {
			if (inState.containsKey("constraint")) {
				CharSequence c = inState.getCharSequence("constraint");
				applyConstraint(c);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the last applied constraint, which is "" if none was applied.
		outState.putCharSequence("constraint", constraint);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Object item = searchAdapter.getItem(position);

		if (item != null) {
			FragmentActivity a = getActivity();
			if (a instanceof SipHome) {
				Fragment f = ((SipHome) a).getCurrentFragment();
				if (f != null && f instanceof DialerFragment) {
					CharSequence number = searchAdapter.getFilter().convertResultToString(item);
					((DialerFragment) f).setNumber(number);
				}
			}
		}
	}

	/**
	 * searchAdapter is created in onCreate, so this must not be called before then.
	 */
	public void applyConstraint(CharSequence constraint) {
		searchAdapter.getFilter().filter(constraint);
		this.constraint = constraint;
	}

}
