/*
 * Action-bar home button for the password screen; it hides the keyboard from the new-password
 * field, then closes the owning activity.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;
import com.zenvono.utils.edittext.InputMethodUtils;

class BackToMainTabAction extends AbstractAction {
    final ChangePwdActivity activity;

    public BackToMainTabAction(ChangePwdActivity activity) {
        super(R.drawable.back_selector);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        // Runs before finish, while the activity and its field are still live.
        InputMethodUtils.hideSoftInput(activity, activity.newPwdEdit);
        activity.finish();
    }

}
