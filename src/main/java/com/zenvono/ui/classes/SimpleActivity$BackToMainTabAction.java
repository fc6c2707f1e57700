/*
 * Home action installed by SimpleActivity.onCreate that shows the back icon and, when tapped,
 * closes the activity through closeActivity.
 */
package com.zenvono.ui.classes;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

public class SimpleActivity$BackToMainTabAction extends ActionBar.AbstractAction {
    final SimpleActivity activity;

    public SimpleActivity$BackToMainTabAction(SimpleActivity activity) {
        super(R.drawable.title_bar_back);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        // Going through closeActivity hides the soft keyboard before finishing.
        this.activity.closeActivity();
    }
}
