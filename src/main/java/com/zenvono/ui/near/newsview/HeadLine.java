/*
 * Shows one headline text for a news item and makes the whole view report taps to the news-view
 * listener through HeadLine$1.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsView;

public class HeadLine extends NewsView<HeadLine$IData> {

	public HeadLine(Context context, News<HeadLine$IData> news,
			NewsView.OnNewsViewClickListener listener) {
		super(context, news, listener);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.news_view_headline;
	}

	@Override
	protected void onViewCreated(View view) {
		// Without news data no text is bound and the view gets no click listener, so taps do
		// nothing.
		if(news == null || news.data == null)	return;
		bindText(view, R.id.title_head_line, news.data.getHeadline(context));
		view.setOnClickListener(new HeadLine$1(this));
	}
}
