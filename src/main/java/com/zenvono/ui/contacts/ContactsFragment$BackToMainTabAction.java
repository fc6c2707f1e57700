/*
 * Action bar home action with the back icon. It hides the soft keyboard attached to the fragment's
 * number input, then finishes the hosting activity.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.utils.edittext.InputMethodUtils;

class ContactsFragment$BackToMainTabAction extends ActionBar.AbstractAction {
	final ContactsFragment fragment;
	public ContactsFragment$BackToMainTabAction(final ContactsFragment fragment) {
		super(R.drawable.c1_header_btn_back);
		this.fragment = fragment;
	}

	@Override
	public void performAction(View view) {
		Activity activity = fragment.getActivity();
		// The keyboard is hidden while the input view still belongs to a live activity, before
		// finish tears it down.
		InputMethodUtils.hideSoftInput(activity, fragment.numberInput);
		activity.finish();
	}
}
