/*
 * Binds a news item made of an image, a title and a description into its layout. The whole view
 * reports taps through ImageTitleDesc$1, but only when the item has a non-empty URL.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsView;

//图片-标题-描述 的元素在这里
public class ImageTitleDesc extends NewsView<ImageTitleDesc$IData> {

	public ImageTitleDesc(Context context, News<ImageTitleDesc$IData> news,
			NewsView.OnNewsViewClickListener listener) {
		super(context, news, listener);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.news_view_image_title_description;
	}

	@Override
	protected void onViewCreated(View view) {
		// Missing news data leaves the layout unbound and unclickable.
		if(news == null || news.data == null)	return;
		bindText(view, R.id.image, news.data.getImageUrl());
		bindText(view, R.id.title, news.data.getTitle(context));
		bindText(view, R.id.description, news.data.getDescription(context));
		// Items without a URL get no listener, so tapping them has no effect.
		if(!TextUtils.isEmpty(news.data.getUrl()))
		view.setOnClickListener(new ImageTitleDesc$1(this));
	}
}
