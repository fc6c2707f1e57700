/*
 * Applies the same earlier-comments toggle to a work news item. It sets isSeeEarlierComments to
 * the opposite of the value captured when the row was bound, then calls notifyDataSetChanged so
 * the row is rebound.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NWorkNews;

class NewCircleAdapter$23 implements View.OnClickListener {
	final NWorkNews.Response finalWorkNews;
	final boolean finalSeeEarlierComments;
	final NewCircleAdapter adapter;


	NewCircleAdapter$23(NewCircleAdapter adapter,
                        boolean seeEarlierComments,
                        NWorkNews.Response workNews) {
		this.adapter = adapter;
		finalSeeEarlierComments = seeEarlierComments;
		finalWorkNews = workNews;
	}


	public void onClick(View view) {
		if (finalSeeEarlierComments)
			finalWorkNews.isSeeEarlierComments = false;
		else
			finalWorkNews.isSeeEarlierComments = true;
		adapter.notifyDataSetChanged();
	}
}
