/*
 * Closes the activity when the action bar's home button is pressed, so the back arrow returns to
 * whatever screen launched the category list.
 */
package com.zenvono.ui.near;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class SchoolNearCategoryActivity$BackToMainTabAction extends ActionBar.AbstractAction {
    final SchoolNearCategoryActivity activity;

    public SchoolNearCategoryActivity$BackToMainTabAction(SchoolNearCategoryActivity activity) {
        super(R.drawable.actionbar_back);
        this.activity = activity;
    }

    public void performAction(View view) {
        activity.finish();
    }
}
