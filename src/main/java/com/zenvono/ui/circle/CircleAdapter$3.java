/*
 * Opens CircleActionResultActivity for the captured work post, passing its type under
 * "circle_type" and its id under "share_id". Both are read from the WorkNews object at tap time,
 * not at bind time.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.ui.work.WorkNews;

/**
 * 点击阅读，进入已阅读详情
 *
 */
class CircleAdapter$3 implements View.OnClickListener {

    final CircleAdapter adapter;

    final WorkNews workNewsList;

    CircleAdapter$3(CircleAdapter adapter, WorkNews workNewsList) {
        this.adapter = adapter;
        this.workNewsList = workNewsList;
    }

    @Override
    public void onClick(View v) {
        Intent actionResult = new Intent(adapter.mContext, CircleActionResultActivity.class);
        actionResult.putExtra("circle_type", workNewsList.getType());
        actionResult.putExtra("share_id", workNewsList.getId());
        adapter.mContext.startActivity(actionResult);
    }
}
