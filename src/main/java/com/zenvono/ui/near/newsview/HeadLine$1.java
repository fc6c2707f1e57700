/*
 * Forwards a tap on the headline view to the owning view's listener, tagged HEADLINE and carrying
 * the item's news data.
 */
package com.zenvono.ui.near.newsview;

import android.view.View;

import com.zenvono.ui.near.newsmodel.NewsType;

class HeadLine$1 implements View.OnClickListener {
    final HeadLine headLine;

    HeadLine$1(HeadLine headLine) {
        super();
        this.headLine = headLine;
    }

    public void onClick(View view) {
        headLine.listener.onNewsViewClick(view, NewsType.HEADLINE,
                headLine.news.data);
    }
}
