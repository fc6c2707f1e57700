package com.zenvono.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity that only shows a BasicDialog, so a dialog can be opened from outside a screen
 * (for example from a notification). Subclasses fill the dialog in setupDialog; the activity
 * finishes when the dialog goes away.
 */
public abstract class BasicDialogActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// After a restore the dialog fragment comes back by itself.
		if (savedInstanceState == null) {
			BasicDialog dialog = new ActivityDialog();
			dialog.build(this, getSupportFragmentManager());
			setupDialog(dialog);
			dialog.showDialog();
		}
	}

	protected abstract void setupDialog(BasicDialog dialog);

	/**
	 * The dialog of a BasicDialogActivity: closing it closes the activity.
	 */
	public static class ActivityDialog extends BasicDialog {
		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}
}
