/*
 * Forwards a tap on the whole item view to the listener as IMAGE_TITLE_DESCRIPTION, passing the
 * item's news data.
 */
package com.zenvono.ui.near.newsview;

import android.view.View;

import com.zenvono.ui.near.newsmodel.NewsType;

class ImageTitleDesc$1 implements View.OnClickListener {
    final ImageTitleDesc desc;

    ImageTitleDesc$1(ImageTitleDesc desc) {
        super();
        this.desc = desc;
    }

    public void onClick(View v) {
        desc.listener.onNewsViewClick(v, NewsType.IMAGE_TITLE_DESCRIPTION, desc.news.data);
    }
}
