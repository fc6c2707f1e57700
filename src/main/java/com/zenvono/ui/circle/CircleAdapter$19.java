/*
 * Logs the captured URL under the CircleAdapter tag, then opens it in EduWebActivity through
 * startWithPost with null as the title argument.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.Log;

class CircleAdapter$19 implements View.OnClickListener {
    final CircleAdapter adapter;

    final String scollUrl;

    CircleAdapter$19(CircleAdapter adapter, String scollUrl) {
        this.adapter = adapter;
        this.scollUrl = scollUrl;
    }

    @Override
    public void onClick(View v) {
        Log.info("CircleAdapter", "strUrl: " + scollUrl);
        EduWebActivity.startWithPost(this.adapter.mContext, scollUrl, null);
    }
}
