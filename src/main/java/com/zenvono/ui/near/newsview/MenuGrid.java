/*
 * Shows a news item's list of menu entries in a GridView, one cell per entry, through
 * MenuGrid$GridAdapter.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.zenvono.R;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsView;

import java.util.List;

public class MenuGrid extends NewsView<List<MenuGrid$IData>> {
	public MenuGrid(Context context, News<List<MenuGrid$IData>> news,
			NewsView.OnNewsViewClickListener listener) {
		super(context, news, listener);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.news_view_menu_grid;
	}
	@Override
	protected void onViewCreated(View view) {
		// Without news data the grid gets no adapter and stays empty.
		if(news == null || news.data == null)	return;
		final GridView grid = (GridView)view.findViewById(R.id.grid);
		grid.setAdapter(new MenuGrid$GridAdapter(this, context, news.data));
	}
}
