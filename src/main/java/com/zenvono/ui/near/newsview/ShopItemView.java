/*
 * Binds a shop item into its layout, filling the image, title, price, school and type fields. The
 * description view is hidden when there is no description. The whole view opens the item through
 * ShopItemView$1 only when the item has a non-empty URL.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsView;

public class ShopItemView extends NewsView<ShopItemView$IData> {

	public ShopItemView(Context context, News<ShopItemView$IData> news,
			NewsView.OnNewsViewClickListener listener) {
			super(context, news, listener);
	}

	@Override
	protected int getLayoutResId() {
			return R.layout.news_view_shop_item;
	}

	@Override
	protected void onViewCreated(View view) {
		if(news == null || news.data == null)	return;
		bindText(view, R.id.image, news.data.getImageUrl());
		bindText(view, R.id.title, news.data.getTitle(context));
		// getDescription is called twice, once to test and once to bind.
		if(!TextUtils.isEmpty(news.data.getDescription(context)))
			bindText(view, R.id.description, news.data.getDescription(context));
		else
			((TextView)view.findViewById(R.id.description)).setVisibility(View.GONE);
		// The right-top note is what fills the price view.
		bindText(view, R.id.price, news.data.getRightTopNote(context));
		bindText(view, R.id.school, news.data.getAddress(context));
		bindText(view, R.id.type, news.data.getCommodityType(context));
		// Without a URL the item has no click listener, so neither the listener callback nor the
		// web page runs.
		if(!TextUtils.isEmpty(news.data.getUrl()))
			view.setOnClickListener(new ShopItemView$1(this));
	}
}
