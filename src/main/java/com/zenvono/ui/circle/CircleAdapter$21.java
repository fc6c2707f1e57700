/*
 * Opens a shared external link in EduWebActivity. The URL and title are read from the captured
 * ShareToCircle at tap time, and the share's title is passed along.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.edu.EduWebActivity;

/**
 * 分享外链
 */
class CircleAdapter$21 implements View.OnClickListener {

    final CircleAdapter adapter;

    final ShareToCircle finalShareToCircle;

    CircleAdapter$21(CircleAdapter adapter, ShareToCircle finalShareToCircle) {
        this.adapter = adapter;
        this.finalShareToCircle = finalShareToCircle;
    }

    @Override
    public void onClick(View v) {
        String url = finalShareToCircle.getShareUrl();
        EduWebActivity.startWithPost(adapter.mContext, url, finalShareToCircle.getTitle());
    }
}
