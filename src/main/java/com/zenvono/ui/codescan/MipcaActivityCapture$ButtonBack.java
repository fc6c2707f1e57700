/*
 * Action-bar home action for the scanner that shows the back icon and closes the scanner when
 * tapped.
 */
package com.zenvono.ui.codescan;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class MipcaActivityCapture$ButtonBack extends ActionBar.AbstractAction {
    final MipcaActivityCapture activity;

    MipcaActivityCapture$ButtonBack(MipcaActivityCapture activity) {
        super(R.drawable.title_bar_back);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        // Calls finish directly rather than closeActivity, so the soft keyboard is not hidden
        // here.
        this.activity.finish();
    }
}
