/*
 * Handles the reply to deleting a comment chosen from the context menu (item 3 in
 * onContextItemSelected). On success the adapter row at the position and id saved by
 * placeOnClickCancelComment is removed, and the post is reloaded. Non-200 completions are recorded
 * in hasReturnFailure.
 */
package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class RemoveCommentCallback implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    RemoveCommentCallback(ShareInfoFragment instance) {
        this.fragment=instance;
    }

    @Override
    public void onSuccess(String result) {
        // mPosition and mCommentId must already have been set by placeOnClickCancelComment; their
        // defaults are 0 and null.
        this.fragment.mNewCircleAdapter.removeCircleDataByPositionAndShareId(fragment.mPosition, fragment.mCommentId);
        if (this.fragment.key_circle_or_work == 3) {
            this.fragment.getACircleData();
        } else if (this.fragment.key_circle_or_work == 4) {
            this.fragment.getAWorkData();
        }
    }

    @Override
    public void onFailure(int statusCode) {
    }

    @Override
    public void onComplete(int statuscode,String response) {
        if (statuscode != 200) {
            // The toast shows only when an earlier non-200 completion has already set the flag
            // since the delete request cleared it.
            if (this.fragment.hasReturnFailure) {
                ToastHelper.show(this.fragment.getActivity(),this.fragment.getString(R.string.hint_something_wrong2),Toast.LENGTH_SHORT);
            }
            this.fragment.hasReturnFailure=true;
        }
    }
}
