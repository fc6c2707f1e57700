/*
 * Lets the user type a SIP address or number and hands it back to the calling activity as a
 * result. Both the keyboard's Go action and the confirm button check the text with
 * ContactsFragment.isValidDialInput before returnSelectedUri builds the reply. The cancel button
 * and the action bar's home action close the screen without any result payload. The soft keyboard
 * is hidden before the activity closes on every path except the early return for invalid input.
 */
package com.zenvono.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.ui.contacts.ContactsFragment;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.widgets.EditSipUri;
import com.zenvono.widgets.EditSipUri.ToCall;

public class PickupSipUri extends SherlockFragmentActivity implements
		View.OnClickListener {

	private Button confirmButton;
	EditSipUri sipUriEdit;

	private static class FinishSelfAction extends ActionBar.AbstractAction {
		final PickupSipUri activity;

		public FinishSelfAction(PickupSipUri activity) {
			super(R.drawable.ic_ab_cancel);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			// Finishing without calling setResult leaves the activity's default result,
			// RESULT_CANCELED.
			InputMethodUtils.hideSoftInput(activity, activity.sipUriEdit);
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pickup_sipuri);
		confirmButton = (Button) this.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		Button cancelButton = (Button) this.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		sipUriEdit = (EditSipUri) this.findViewById(R.id.sipuri_edit);

		// Listen to editor events
		sipUriEdit.getInput().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView view, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_GO) {
							if (ContactsFragment.isValidDialInput(
									PickupSipUri.this, sipUriEdit.getInput()
											.getText())) {
								InputMethodUtils.hideSoftInput(
										PickupSipUri.this, sipUriEdit);
								returnSelectedUri();
							}
							// Go is reported as handled even when the input is invalid, so the
							// keyboard's default action does not run and the user stays on the
							// field.
							handled = true;
						}
						return handled;
					}
				});
		sipUriEdit.setAccountChooserEnabled(false);

		// Set cancel action in bar
		ActionBar actionBar = (ActionBar) findViewById(R.id.topbar);
		actionBar.setHomeAction(new FinishSelfAction(this));
		actionBar.setTitle(R.string.entry_digits);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmButton) {
			if (!ContactsFragment.isValidDialInput(PickupSipUri.this,
					sipUriEdit.getInput().getText())) {
				// Invalid input returns before the keyboard is hidden, leaving it open for
				// correction.
				return;
			}
		}
		// Shared by confirm and cancel
		InputMethodUtils.hideSoftInput(this, sipUriEdit);

		int id = v.getId();
		if (id == R.id.confirmButton) {
			returnSelectedUri();
		} else if (id == R.id.cancelButton) { // cancel button
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Get sip uri and close activity with success result
	 */
	final void returnSelectedUri() {
		Intent it = new Intent();
		ToCall toCall = sipUriEdit.buildToCall();
		if (toCall != null) {
			String sipUri = toCall.getSipUri();
			Intent inteParent = this.getIntent();
			if (inteParent != null) {
				Bundle bundle = inteParent.getExtras();
				if (bundle != null) {
					// The caller's extras are copied first, so the phone number and id written
					// next replace any extras of the same name.
					it.putExtras(bundle);
				}
			}
			it.putExtra(Intent.EXTRA_PHONE_NUMBER, sipUri);
			it.putExtra("id", toCall.getAccountId());
			this.setResult(RESULT_OK, it);
		} else {
			// Cannot prepare number to call
			this.setResult(RESULT_CANCELED);
		}
		finish();
	}
}
