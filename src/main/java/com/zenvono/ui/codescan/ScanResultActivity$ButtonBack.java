/*
 * Action-bar home action for the scan result screen that shows the back icon and finishes the
 * activity when tapped.
 */
package com.zenvono.ui.codescan;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class ScanResultActivity$ButtonBack extends ActionBar.AbstractAction
{
    final ScanResultActivity activity;

    ScanResultActivity$ButtonBack(ScanResultActivity activity)
    {
        super(R.drawable.title_bar_back);
        this.activity = activity;
    }

    @Override
    public void performAction(View view)
    {
        // Calls finish directly, so no keyboard hiding happens as in SimpleActivity's back action.
        this.activity.finish();
    }
}
