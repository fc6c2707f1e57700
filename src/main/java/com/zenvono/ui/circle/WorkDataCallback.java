/*
 * Receives the remote reply for a work post requested by getAWorkData. On success the reply is
 * parsed and cached through paresWorkData, type and title are updated, the approval bar is built
 * when the item allows it, and the adapter gets the list. In onComplete the spinner is hidden, and
 * a 404 status shows the empty layout.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.List;

class WorkDataCallback implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    WorkDataCallback(ShareInfoFragment instance) {
        this.fragment=instance;
    }

    @Override
    public void onSuccess(String result) {
        Log.info("ShareInfoFragment", "content: " + result);
        List<NWorkNews.Response> dts = this.fragment.paresWorkData(result);
        if (dts != null && dts.size() > 0) {
            this.fragment.type = dts.get(0).type;
            this.fragment.setActionBarTitle();
        }
        // Sets type and title again, and adds the approval buttons when the first item can be
        // approved and has actions.
        this.fragment.updateApproveViewAndActionbarTitle(dts);
        this.fragment.mNewCircleAdapter.setKeyType(this.fragment.key_circle_or_work);
        this.fragment.mNewCircleAdapter.setWorkData(dts, true, this.fragment.listener);
        if (dts == null)
            this.fragment.mEmptyShareInfoLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFailure(int statusCode) {
    }
    @Override
    public void onComplete(int statuscode,String response) {
        this.fragment.mActionBar.setProgressBarVisibility(View.GONE);
        this.fragment.isQueryFromDB(statuscode);
    }
}
