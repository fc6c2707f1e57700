/*
 * Opens UserPersonalInfoActivity for the captured publisher name, started from the adapter's
 * context.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.messages.UserPersonalInfoActivity;

/**
 * 进入个人主页
 */
class CircleAdapter$10 implements View.OnClickListener {

    final CircleAdapter adapter;

    final String publisherName;

    CircleAdapter$10(CircleAdapter adapter, String publisherName) {
        this.adapter = adapter;
        this.publisherName = publisherName;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(adapter.mContext, UserPersonalInfoActivity.class);
        // The extra key is "contactPhoto" even though the value is a user name, so any reader of
        // this intent must use that same key.
        in.putExtra("contactPhoto", publisherName);
        adapter.mContext.startActivity(in);
    }
}
