/*
 * Action-bar home button drawn with the back icon; tapping it finishes the activity it was given.
 */
package com.zenvono.ui.messages.search;

import android.view.View;

import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;

class MixedSearchMoreResultActivity$BackToMainTabAction extends AbstractAction {
	final MixedSearchMoreResultActivity activity;
	public MixedSearchMoreResultActivity$BackToMainTabAction(MixedSearchMoreResultActivity activity) {
		super(R.drawable.title_back);
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}

}
