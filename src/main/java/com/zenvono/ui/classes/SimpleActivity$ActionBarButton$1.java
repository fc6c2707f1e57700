/*
 * Connects the action bar's custom-button callback to a SimpleActivity$ActionBarButtonListener,
 * forwarding each tap to onButtonClick.
 */
package com.zenvono.ui.classes;

import com.markupartist.android.widget.ActionBar;

class SimpleActivity$ActionBarButton$1 implements ActionBar.CustomAddButtonActionListener {
    final SimpleActivity activity;
    final SimpleActivity$ActionBarButtonListener listener;

    SimpleActivity$ActionBarButton$1(SimpleActivity activity, final SimpleActivity$ActionBarButtonListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void customAddButtonCallBack() {
        // A null listener turns the tap into a no-op.
        if (this.listener != null)
            this.listener.onButtonClick();
    }
}
