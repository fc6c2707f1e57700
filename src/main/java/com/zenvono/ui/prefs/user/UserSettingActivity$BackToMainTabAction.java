package com.zenvono.ui.prefs.user;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

/**
 * Back icon in the action bar: closes the settings screen and returns to the tab below it.
 */
class UserSettingActivity$BackToMainTabAction extends ActionBar.AbstractAction {
    final UserSettingActivity activity;

    public UserSettingActivity$BackToMainTabAction(UserSettingActivity activity) {
        super(R.drawable.back_selector);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
