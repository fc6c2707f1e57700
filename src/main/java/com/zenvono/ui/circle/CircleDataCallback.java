/*
 * Receives the remote reply for a circle post requested by ShareInfoFragment.getACircleData. On
 * success the reply is parsed and cached through paresCircleData, the first item's type updates
 * the title, and the adapter gets the list together with the fragment's listener. In onComplete a
 * 404 status swaps the list for the empty layout, and the action-bar spinner is hidden whatever
 * the status.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.NCircleNews$Response;
import android.view.View;

import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.List;

class CircleDataCallback implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    CircleDataCallback(ShareInfoFragment instance) {
        this.fragment=instance;
    }

    @Override
    public void onSuccess(String result) {
        Log.info("ShareInfoFragment", "content: " + result);
        List<NCircleNews$Response> datas = this.fragment.paresCircleData(result);
        // An empty list means the reply did not parse, so the previous type and title are kept.
        if (datas != null && datas.size() > 0) {
            this.fragment.type = datas.get(0).type;
            this.fragment.setActionBarTitle();
        }
        this.fragment.mNewCircleAdapter.setKeyType(this.fragment.key_circle_or_work);
        this.fragment.mNewCircleAdapter.setCircleData(datas, true, this.fragment.listener);
        if (datas == null)
            this.fragment.mEmptyShareInfoLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFailure(int statusCode) {
        Log.info("ShareInfoFragment", "statusCode: " + statusCode);
    }
    @Override
    public void onComplete(int statuscode,String response) {
        Log.debug("ShareInfoFragment","onComplete statusCode:"+statuscode+" content:"+response );
        // isQueryFromDB only reacts to status 404; any other status leaves the views as they are.
        this.fragment.isQueryFromDB(statuscode);
        this.fragment.mActionBar.setProgressBarVisibility(View.GONE);
    }

}
