/*
 * Handles the reply to a good request sent from ShareInfoFragment.placeOnClickGood. On success the
 * post is fetched again from the server according to key_circle_or_work, so the adapter receives
 * fresh data. Non-200 completions are recorded in the shared hasReturnFailure flag.
 */
package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class GoodCallback implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    GoodCallback(ShareInfoFragment instance) {
        this.fragment=instance;
    }

    @Override
    public void onSuccess(String result) {
        // For any key value other than 3 or 4, nothing is reloaded.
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
        Log.info("ShareInfoFragment", "statusCode:"+statuscode);
        if (statuscode != 200) {
            // The toast shows only if an earlier non-200 completion has already set the flag since
            // placeOnClickGood cleared it.
            if (this.fragment.hasReturnFailure) {
                ToastHelper.show(this.fragment.getActivity(),this.fragment.getString(R.string.hint_something_wrong2),Toast.LENGTH_SHORT);
            }
            this.fragment.hasReturnFailure=true;
        }
    }
}
