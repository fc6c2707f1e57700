/*
 * Opens the shared link of a share-to-circle item in the web activity, passing the item's share
 * URL and title to startWithPost.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.edu.EduWebActivity;

class NewCircleAdapter$21 implements View.OnClickListener {
	final ShareToCircle finalShareToCircle;
	final NewCircleAdapter adapter;


	NewCircleAdapter$21(NewCircleAdapter adapter,
                        ShareToCircle shareToCircle) {
		this.adapter = adapter;
		finalShareToCircle = shareToCircle;
	}


	public void onClick(View view) {
		String url = finalShareToCircle.getShareUrl();
		EduWebActivity.startWithPost(adapter.mContext, url,
				finalShareToCircle.getTitle());
	}
}
