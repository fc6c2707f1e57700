/*
 * Opens the personal info screen for the user who wrote a reply, passing the captured replier name
 * under the extra key "contactPhoto" from the adapter's context.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.messages.UserPersonalInfoActivity;

/**
 * 进入个人主页
 *
 */
class CircleAdapter$25 implements View.OnClickListener {

    final CircleAdapter adapter;

    final String replierName;

    CircleAdapter$25(CircleAdapter adapter, String replierName) {
        this.adapter = adapter;
        this.replierName = replierName;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(adapter.mContext, UserPersonalInfoActivity.class);
        in.putExtra("contactPhoto", replierName);
        adapter.mContext.startActivity(in);
    }
}
