/*
 * Forwards a tap on a post's comment control to the adapter's action listener. It passes the list
 * position, the row's root view, the post id and both publisher name strings, all captured when
 * the row was bound.
 */
package com.zenvono.ui.circle;

import android.view.View;

/**
 * 评论
 */
class CircleAdapter$1 implements View.OnClickListener {

    final CircleAdapter adapter;

    final int position;

    final CircleAdapter$ViewHolder holder;

    final String shareId;

    final String mPublisherName;

    final String mPublisherCnname;

    CircleAdapter$1(CircleAdapter adapter, int position, CircleAdapter$ViewHolder holder, String shareId, String mPublisherName, String mPublisherCnname) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.shareId = shareId;
        this.mPublisherName = mPublisherName;
        this.mPublisherCnname = mPublisherCnname;
    }

    @Override
    public void onClick(View v) {
        // When no listener is registered on the adapter, the tap does nothing.
        if (this.adapter.mOnCircleActionListener != null) {
            this.adapter.mOnCircleActionListener.placeOnClickComment(
                    position, holder.rootView, shareId, mPublisherName, mPublisherCnname);
        }
    }
}
