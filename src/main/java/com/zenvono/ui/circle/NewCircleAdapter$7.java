package com.zenvono.ui.circle;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * One-shot pre-draw check on the article description: once the text is laid out, more than eight
 * lines reveals its "more" label.
 */
class NewCircleAdapter$7 implements ViewTreeObserver.OnPreDrawListener {

	final NewCircleAdapter adapter;
	final TextView finalArticleDescTv;
	final TextView finalArticleDescMoreTv;
	
	NewCircleAdapter$7(NewCircleAdapter adapter, TextView finalArticleDescTv, TextView finalArticleDescMoreTv) {
		this.adapter = adapter;
		this.finalArticleDescTv = finalArticleDescTv;
		this.finalArticleDescMoreTv = finalArticleDescMoreTv;
	}

	@Override
	public boolean onPreDraw() {
		// Unregistering first means later redraws, including the one after expanding, do not rerun
		// the check.
		finalArticleDescTv.getViewTreeObserver().removeOnPreDrawListener(this);
        int lines = finalArticleDescTv.getLineCount();
        // Nine lines shows the label; eight or fewer leaves its visibility untouched.
        if (lines > 8) {
        	finalArticleDescMoreTv.setVisibility(View.VISIBLE);
        }
        // Returning false drops this draw pass, so the new visibility is picked up on the next
        // one.
        return false;
	}
}
