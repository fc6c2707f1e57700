/*
 * Reports a tap on the redirect area to the owning view's listener as IMAGE_DESCRIPTION_2COLUMNS
 * with the item's news data.
 */
package com.zenvono.ui.near.newsview;

import android.view.View;

import com.zenvono.ui.near.newsmodel.NewsType;

class ImageDesc2Columns$2 implements View.OnClickListener {

    final ImageDesc2Columns columns;

    ImageDesc2Columns$2(ImageDesc2Columns columns) {
        super();
        this.columns = columns;
    }

    public void onClick(View v) {
        columns.listener.onNewsViewClick(v, NewsType.IMAGE_DESCRIPTION_2COLUMNS, columns.news.data);
    }
}
