/*
 * Expands a collapsed comment to its full text and hides the "more" label that offered it.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.TextView;

/**
 * 显示评论全文
 */
class CircleAdapter$29 implements View.OnClickListener {

    final CircleAdapter adapter;

    final TextView mReponseContent;

    final TextView comment_desc_more;

    CircleAdapter$29(CircleAdapter adapter, TextView mReponseContent, TextView comment_desc_more) {
        this.adapter = adapter;
        this.mReponseContent = mReponseContent;
        this.comment_desc_more = comment_desc_more;
    }

    @Override
    public void onClick(View v) {
        // Integer.MAX_VALUE lifts the line limit; the label is set to GONE rather than INVISIBLE,
        // so it stops taking up space.
        mReponseContent.setMaxLines(Integer.MAX_VALUE);
        comment_desc_more.setVisibility(View.GONE);
    }
}
