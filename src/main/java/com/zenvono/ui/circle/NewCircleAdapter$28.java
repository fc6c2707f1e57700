/*
 * One-shot pre-draw check that shows the "more" label when the comment text takes more than six
 * lines.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class NewCircleAdapter$28 implements
		ViewTreeObserver.OnPreDrawListener {
	final TextView comment_desc_more;
	final TextView mReponseContent;
	final NewCircleAdapter adapter;


	NewCircleAdapter$28(NewCircleAdapter adapter,
                        TextView responseContent, TextView descMore) {
		this.adapter = adapter;
		mReponseContent = responseContent;
		comment_desc_more = descMore;
	}


	public boolean onPreDraw() {
		// The listener removes itself first, so the check runs only on the first draw after it is
		// added.
		mReponseContent.getViewTreeObserver().removeOnPreDrawListener(this);
		int lineCount = mReponseContent.getLineCount();
		if (lineCount > 6)
			comment_desc_more.setVisibility(View.VISIBLE);
		// Returning false cancels this drawing pass, so the next pass draws the text together with
		// any change to the label.
		return false;
	}
}
