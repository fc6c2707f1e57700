/*
 * Handles the reply to deleting a whole post, started by placeOnClickRemoveNews. On success the
 * locally cached row for shareId is deleted and the activity closes. Non-200 completions update
 * the fragment's hasReturnFailure flag.
 */
package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class RemoveNewsCallback implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    final String shareId;

    RemoveNewsCallback(ShareInfoFragment instance, String sid_share) {
        this.fragment=instance;
        this.shareId = sid_share;
    }

    @Override
    public void onSuccess(String result) {
        // Removes the cached row by id, so the local table no longer holds the deleted post.
        this.fragment.deleteNewsFromDB(this.shareId);
        this.fragment.getActivity().finish();
    }
    @Override
    public void onFailure(int statusCode) {
    }
    @Override
    public void onComplete(int statuscode,String response) {
        if (statuscode != 200) {
            if (this.fragment.hasReturnFailure) {
                ToastHelper.show(this.fragment.getActivity(),
                        this.fragment.getString(R.string.hint_something_wrong2), Toast.LENGTH_SHORT);
            }
            this.fragment.hasReturnFailure=true;
        }
    }
}
