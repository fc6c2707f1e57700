/*
 * An action-bar button with the shared title_bar_button_bg background and a caller-supplied
 * resource id, whose taps reach the listener through SimpleActivity$ActionBarButton$1.
 */
package com.zenvono.ui.classes;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class SimpleActivity$ActionBarButton extends ActionBar.CustomAddButton {
    final SimpleActivity activity;

    public SimpleActivity$ActionBarButton(final SimpleActivity activity, int resId, final SimpleActivity$ActionBarButtonListener listener) {
        // The listener is wrapped before super runs, so a null listener is accepted here and
        // ignored on tap.
        super(new SimpleActivity$ActionBarButton$1(activity, listener), R.drawable.title_bar_button_bg, resId);
        this.activity = activity;
    }
}
