/*
 * Forwards a tap on a post's forward control to the adapter's action listener with the whole
 * CircleNews item; without a registered listener, the tap does nothing.
 */
package com.zenvono.ui.circle;

import android.view.View;

/**
 * 转发
 */
class CircleAdapter$2 implements View.OnClickListener {

    final CircleAdapter adapter;

    final CircleNews newsList;

    CircleAdapter$2(CircleAdapter adapter, CircleNews newsList) {
        this.adapter = adapter;
        this.newsList = newsList;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.mOnCircleActionListener != null) {
            this.adapter.mOnCircleActionListener.onCircleForwardClick(newsList);
        }
    }
}
