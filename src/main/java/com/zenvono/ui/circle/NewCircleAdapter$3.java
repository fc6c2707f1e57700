/*
 * Opens the circle action result screen for a work news item, passing the item's type and id.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.View;

import com.zenvono.remote.circleAndWork.NWorkNews;

class NewCircleAdapter$3 implements View.OnClickListener {
	final NWorkNews.Response workNewsList;
	final NewCircleAdapter adapter;


	NewCircleAdapter$3(NewCircleAdapter adapter,
                       NWorkNews.Response workNewsList) {
		this.adapter = adapter;
		this.workNewsList = workNewsList;
	}


	public void onClick(View view) {
		Intent intent = new Intent(adapter.mContext,
				CircleActionResultActivity.class);
		intent.putExtra("circle_type", workNewsList.type);
		// The id is appended to an empty string, so "share_id" is stored as a String extra. For
		// example, id 42 becomes "42".
		intent
                .putExtra("share_id", workNewsList.id + "");
		adapter.mContext.startActivity(intent);
	}
}
