/*
 * Confirm button of the forward dialog. It closes the dialog, shows a wait dialog and publishes
 * the request prepared in onCircleForwardClick, and ForwardPublishCallback handles the reply.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;

class ForwardConfirmListener implements View.OnClickListener {
    final ShareInfoFragment fragment;
    ForwardConfirmListener(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public void onClick(View v) {
        this.fragment.mForwardAlertDialog.dismiss();
        this.fragment.showProgressDialog(R.string.label_dialog_share_load);
        // The flag is cleared before the request so that ForwardPublishCallback starts from a
        // clean failure state.
        this.fragment.hasReturnFailure=false;
        CircleOrWorkDataEM.getInstance().publishCircle(this.fragment.getActivity(), this.fragment.circleRequest,
                new ForwardPublishCallback(this));
    }
}
