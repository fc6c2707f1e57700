/*
 * Back arrow for the custom action bar. It is built with the title-bar back icon, and tapping it
 * finishes the activity, which leads to onDestroy saving the checkbox settings.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class BasicParamsPrefersActivity$BackToMainTabAction extends ActionBar.AbstractAction {
    final BasicParamsPrefersActivity activity;

    public BasicParamsPrefersActivity$BackToMainTabAction(BasicParamsPrefersActivity activity) {
        super(R.drawable.titlebar_back_icon);
        this.activity = activity;
    }

    @Override
    public void performAction(View p0) {
        this.activity.finish();
    }
}
