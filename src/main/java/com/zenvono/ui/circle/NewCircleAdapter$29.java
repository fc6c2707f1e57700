/*
 * Click handler for the "more" label that expands a truncated comment to its full length.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.TextView;

class NewCircleAdapter$29 implements View.OnClickListener {
	final TextView comment_desc_more;
	final TextView mReponseContent;
	final NewCircleAdapter adapter;


	NewCircleAdapter$29(NewCircleAdapter adapter,
                        TextView responseContent, TextView descMore) {
		this.adapter = adapter;
		this.mReponseContent = responseContent;
		this.comment_desc_more = descMore;
	}


	public void onClick(View view) {
		// lift the line limit so the whole comment is shown
		this.mReponseContent.setMaxLines(Integer.MAX_VALUE);
		// The label is hidden after use because the text can no longer be truncated.
		this.comment_desc_more.setVisibility(View.GONE);
	}
}
