/*
 * Handles a back press by clearing the held activity's whole support fragment back stack at once,
 * not just its top entry.
 */
package com.zenvono.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BaseBackPressedListener implements OnBackPressedListener {
	private final FragmentActivity activity;

	public BaseBackPressedListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		activity.getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
