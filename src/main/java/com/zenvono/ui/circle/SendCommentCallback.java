/*
 * Handles the reply to a comment sent by SendCommentListener. A success reloads the post by
 * key_circle_or_work so the adapter receives the new comment list. A non-200 completion shows a
 * generic error toast and sets hasReturnFailure.
 */
package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class SendCommentCallback implements ProcessNotifyInterface {
    final SendCommentListener listener;
    SendCommentCallback(SendCommentListener instance) {
        this.listener=instance;
    }
    @Override
    public void onSuccess(String result) {
        // Any key value other than 3 or 4 leaves the view unchanged.
        if (this.listener.fragment.key_circle_or_work == 3) {
            this.listener.fragment.getACircleData();
        } else if (this.listener.fragment.key_circle_or_work == 4) {
            this.listener.fragment.getAWorkData();
        }
    }
    @Override
    public void onFailure(int statusCode) {
    }
    @Override
    public void onComplete(int statuscode,String response) {
        // Only the first non-200 completion after a reset shows the toast.
        if (statuscode != 200) {
            if (!this.listener.fragment.hasReturnFailure) {
                ToastHelper.show(listener.fragment.getActivity(),listener.fragment.getString(R.string.hint_something_wrong2),Toast.LENGTH_SHORT);
            }
            this.listener.fragment.hasReturnFailure=true;
        }
        Log.info("ShareInfoFragment", "statusCode:"+statuscode);

    }
}
