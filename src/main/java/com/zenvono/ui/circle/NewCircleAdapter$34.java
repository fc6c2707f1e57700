package com.zenvono.ui.circle;

import android.view.View;
import android.widget.TextView;

/**
 * 查看全文
 */
class NewCircleAdapter$34 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final TextView mReponseContent;
	final TextView comment_desc_more;
	
	NewCircleAdapter$34(NewCircleAdapter adapter, 
			TextView mReponseContent, TextView comment_desc_more) {
		this.adapter = adapter;
		this.mReponseContent = mReponseContent;
		this.comment_desc_more = comment_desc_more;
	}

	@Override
	public void onClick(View v) {
		// Lifts the line cap so the whole comment shows, then hides the "view full text" label.
		mReponseContent.setMaxLines(Integer.MAX_VALUE);
		comment_desc_more.setVisibility(View.GONE);
	}
}
