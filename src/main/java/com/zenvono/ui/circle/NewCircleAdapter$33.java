/*
 * Runs once just before the comment text is next drawn, and reveals the comment's "more" label if
 * the text laid out to more than six lines.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 查看更多评论
 */
class NewCircleAdapter$33 implements ViewTreeObserver.OnPreDrawListener {

	final NewCircleAdapter adapter;
	final TextView mReponseContent;
	final TextView comment_desc_more;
	
	NewCircleAdapter$33(NewCircleAdapter adapter, TextView mReponseContent,
			TextView comment_desc_more) {
		this.adapter = adapter;
		this.mReponseContent = mReponseContent;
		this.comment_desc_more = comment_desc_more;
	}

	@Override
	public boolean onPreDraw() {
		// Unregistering first makes the check run a single time instead of on every redraw.
		mReponseContent.getViewTreeObserver().removeOnPreDrawListener(this);
        int lines = mReponseContent.getLineCount();
        // Seven lines shows the label; six or fewer leaves its visibility as it was.
        if (lines > 6) {
        	comment_desc_more.setVisibility(View.VISIBLE);
        }
        // Returning false cancels this draw pass, so the frame is redrawn with the label's new
        // visibility.
        return false;
	}
}
