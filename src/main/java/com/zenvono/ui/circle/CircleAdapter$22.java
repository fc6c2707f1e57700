/*
 * Flips whether a circle post shows its earlier comments, then redraws the whole list so the row
 * rebinds with the new setting.
 */
package com.zenvono.ui.circle;

import android.view.View;

/**
 * 切换是否显示更早的评论
 */
class CircleAdapter$22 implements View.OnClickListener {

    final CircleAdapter adapter;

    final boolean finalSeeEarlierComments;

    final CircleNews finalCircleNews;

    CircleAdapter$22(CircleAdapter adapter, boolean finalSeeEarlierComments, CircleNews finalCircleNews) {
        this.adapter = adapter;
        this.finalSeeEarlierComments = finalSeeEarlierComments;
        this.finalCircleNews = finalCircleNews;
    }

    @Override
    public void onClick(View v) {
        // The flag captured at bind time is inverted rather than the current value being read, so
        // each toggle depends on the rebind that notifyDataSetChanged triggers.
        if (finalSeeEarlierComments) {
            finalCircleNews.setSeeEarlierComments(false);
        } else {
            finalCircleNews.setSeeEarlierComments(true);
        }
        adapter.notifyDataSetChanged();
    }
}
