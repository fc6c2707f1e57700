/*
 * Binds a two-column news item: an image, a corner note, a title and a subtitle. It then makes two
 * separate areas clickable. The description container is clickable only when a description exists,
 * and the redirect container only when a URL exists. Both areas report the same type and data to
 * the listener, so only the clicked view tells them apart.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsView;

public class ImageDesc2Columns extends NewsView<ImageDesc2Columns$IData> {

	public ImageDesc2Columns(Context context, News<ImageDesc2Columns$IData> news, NewsView.OnNewsViewClickListener listener) {
		super(context, news, listener);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.news_view_image_description_2columns;
	}

	@Override
	protected void onViewCreated(View view) {
		if(news == null || news.data == null)	return;
		bindText(view, R.id.image, news.data.getImageUrl());
		bindText(view, R.id.right_top_note, news.data.getRightTopNote());
		// The title goes into the view with id description; the description text itself is only
		// checked for emptiness below.
		bindText(view, R.id.description, news.data.getTitle(context));
		bindText(view, R.id.subtitle, news.data.getSubtitle(context));
		final View descContainer = view.findViewById(R.id.description_container);
		// With an empty description this container gets no listener, so tapping it does nothing.
		if(!TextUtils.isEmpty(news.data.getDescription()))
		descContainer.setOnClickListener(new ImageDesc2Columns$1(this));
		final View redirectContainer = view.findViewById(R.id.redirect_container);
		// With an empty URL the redirect area stays unclickable.
		if(!TextUtils.isEmpty(news.data.getUrl()))
			redirectContainer.setOnClickListener(new ImageDesc2Columns$2(this));
	}
}
