/*
 * Click handler that logs the stored URL and then opens it in the web activity through
 * startWithPost, with null as the third argument.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.Log;

class NewCircleAdapter$19 implements View.OnClickListener {
	final String scollUrl;
	final NewCircleAdapter adapter;


	NewCircleAdapter$19(NewCircleAdapter adapter,
                        String scollUrl) {
		this.adapter = adapter;
		this.scollUrl = scollUrl;
	}


	public void onClick(View view) {
		Log.info("NewCircleAdapter", "strUrl: " + scollUrl);
		EduWebActivity.startWithPost(adapter.mContext, scollUrl, null);
	}
}
