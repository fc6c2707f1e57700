/*
 * Same toggle for a work post: it inverts the bind-time "see earlier comments" flag on the
 * WorkNews item and redraws the list.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.work.WorkNews;

/**
 * 切换是否显示更早的评论
 */
class CircleAdapter$23 implements View.OnClickListener {

    final CircleAdapter adapter;

    final boolean finalSeeEarlierComments;

    final WorkNews finalWorkNews;

    CircleAdapter$23(CircleAdapter adapter, boolean finalSeeEarlierComments, WorkNews finalWorkNews) {
        this.adapter = adapter;
        this.finalSeeEarlierComments = finalSeeEarlierComments;
        this.finalWorkNews = finalWorkNews;
    }

    @Override
    public void onClick(View v) {
        // If a tap arrives before the row rebinds, the stale captured flag is inverted again,
        // giving the same value as the previous tap.
        if (finalSeeEarlierComments) {
            finalWorkNews.setSeeEarlierComments(false);
        } else {
            finalWorkNews.setSeeEarlierComments(true);
        }
        adapter.notifyDataSetChanged();
    }
}
