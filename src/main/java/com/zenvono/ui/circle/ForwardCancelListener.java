/*
 * Cancel button of the forward-to-circle dialog built in ShareInfoFragment.onCircleForwardClick;
 * it closes the dialog without publishing anything.
 */
package com.zenvono.ui.circle;

import android.view.View;

class ForwardCancelListener implements View.OnClickListener {
    final ShareInfoFragment fragment;
    ForwardCancelListener(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public void onClick(View v) {
        this.fragment.mForwardAlertDialog.dismiss();
    }
}
