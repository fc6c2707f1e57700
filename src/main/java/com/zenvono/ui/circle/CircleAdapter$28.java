/*
 * One-shot pre-draw check that shows the "more" label under a comment once its text has been laid
 * out to more than six lines.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 设置评论超过六行
 *
 */
class CircleAdapter$28 implements ViewTreeObserver.OnPreDrawListener {
    final CircleAdapter adapter;

    final TextView mReponseContent;

    final TextView comment_desc_more;

    CircleAdapter$28(CircleAdapter adapter, TextView mReponseContent, TextView comment_desc_more) {
        this.adapter = adapter;
        this.mReponseContent = mReponseContent;
        this.comment_desc_more = comment_desc_more;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first means the line count is checked once per registration, not on
        // every frame.
        mReponseContent.getViewTreeObserver().removeOnPreDrawListener(this);
        if (mReponseContent.getLineCount() > 6) {
            comment_desc_more.setVisibility(View.VISIBLE);
        }
        // Returning false skips drawing this frame, so the next pass draws with the label's new
        // visibility.
        return false;
    }
}
