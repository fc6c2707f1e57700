/*
 * Handles the reply to publishing a forwarded post. A success shows a toast and closes the
 * activity. onComplete hides the wait dialog opened by ForwardConfirmListener and records non-200
 * replies in the fragment's hasReturnFailure flag.
 */
package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class ForwardPublishCallback implements ProcessNotifyInterface {
    final ForwardConfirmListener listener;
    ForwardPublishCallback(ForwardConfirmListener instance) {
        this.listener=instance;
    }
    @Override
    public void onSuccess(String result) {
        ToastHelper.show(this.listener.fragment.getActivity(),
                R.string.shareinfo_forward_circle_success, Toast.LENGTH_LONG);
        listener.fragment.getActivity().finish();
    }
    @Override
    public void onFailure(int statusCode) {

    }
    @Override
    public void onComplete(int statuscode, String response) {
        // Dismissed in onComplete regardless of status, which closes the wait dialog opened by
        // ForwardConfirmListener.
        this.listener.fragment.hideProgressDialog();
        Log.info("ShareInfoFragment", "statusCode:"+statuscode);
        if (statuscode != 200) {
            // The flag is cleared in ForwardConfirmListener, so the failure toast shows only when
            // an earlier non-200 completion has already set it again.
            if (this.listener.fragment.hasReturnFailure) {
                ToastHelper.show(this.listener.fragment.getActivity(),
                        this.listener.fragment.getString(R.string.circle_forward_failed), Toast.LENGTH_SHORT);
            }
            this.listener.fragment.hasReturnFailure=true;
        }
    }
}
