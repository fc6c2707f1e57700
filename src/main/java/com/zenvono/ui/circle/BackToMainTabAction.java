/*
 * Home button of the action bar in ShareInfoFragment: it discards any typed comment draft and
 * closes the hosting activity.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class BackToMainTabAction extends ActionBar.AbstractAction {
    final ShareInfoFragment fragment;

    public BackToMainTabAction(ShareInfoFragment instance) {
        super(R.drawable.selector_common_back);
        this.fragment = instance;
    }

    @Override
    public void performAction(View view) {
        // The shared comment input is cleared before the activity is finished.
        this.fragment.mCommentInput.getText().clear();
        this.fragment.getActivity().finish();
    }
}
