/*
 * Handles the server reply to a finish-approval request started by
 * ShareInfoFragment.onCircleFinishApprove. A success reloads the work item, and a non-200
 * completion is recorded in the fragment's shared hasReturnFailure flag, which
 * onCircleFinishApprove clears before each request.
 */
package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class ApproveCallback implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    ApproveCallback(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public void onSuccess(String result) {
        // Work data is reloaded whatever key_circle_or_work holds, so WorkDataCallback rebuilds
        // the approval state and the bottom action buttons.
        this.fragment.getAWorkData();
    }
    @Override
    public void onFailure(int statusCode) {
    }
    @Override
    public void onComplete(int statuscode,String response) {
        Log.info("ShareInfoFragment", "statusCode:"+statuscode);
        if (statuscode != 200) {
            // The toast shows only when the flag was already set by an earlier non-200 completion
            // since the last reset.
            if (this.fragment.hasReturnFailure) {
                ToastHelper.show(this.fragment.getActivity(), this.fragment.getString(R.string.hint_something_wrong2),
                        Toast.LENGTH_SHORT);
            }
            this.fragment.hasReturnFailure=true;
        }
    }
}
