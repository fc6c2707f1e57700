/*
 * Toggles whether earlier comments are shown for one circle news item, then refreshes the adapter
 * so the row is rebound.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.remote.circleAndWork.NCircleNews$Response;

class NewCircleAdapter$22 implements View.OnClickListener {
	final NCircleNews$Response finalCircleNews;
	final boolean finalSeeEarlierComments;
	final NewCircleAdapter adapter;


	NewCircleAdapter$22(NewCircleAdapter adapter,
                        boolean seeEarlierComments,
                        NCircleNews$Response circleNews) {
		this.adapter = adapter;
		finalSeeEarlierComments = seeEarlierComments;
		finalCircleNews = circleNews;
	}


	public void onClick(View view) {
		// The new value is the opposite of the flag captured at bind time, not of the field's
		// current value. For example, a captured true sets the field to false.
		if (finalSeeEarlierComments)
			finalCircleNews.isSeeEarlierComments = false;
		else
			finalCircleNews.isSeeEarlierComments = true;
		adapter.notifyDataSetChanged();
	}
}
