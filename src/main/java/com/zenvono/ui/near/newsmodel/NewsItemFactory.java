/*
 * Maps each NewsType to the view class that draws it and passes the context, the entry and the
 * click listener to that view's constructor.
 */
package com.zenvono.ui.near.newsmodel;

import android.content.Context;

import com.zenvono.ui.near.newsview.Carousel;
import com.zenvono.ui.near.newsview.HeadLine;
import com.zenvono.ui.near.newsview.ImageDesc2Columns;
import com.zenvono.ui.near.newsview.ImageTitleDesc;
import com.zenvono.ui.near.newsview.MenuGrid;
import com.zenvono.ui.near.newsview.ShopItemView;

public class NewsItemFactory {

	public static final INewsView createView(Context context, News item, NewsView.OnNewsViewClickListener listener) {
		INewsView view = null;
		// A null context or entry returns null.
		if(context != null && item != null) {
			switch (item.type) {
			case CARROUSEL:
				view = new Carousel(context, item, listener);
				break;
			case MENU_GRID:
				view = new MenuGrid(context, item, listener);
				break;
			case HEADLINE:
				view = new HeadLine(context, item, listener);
				break;
			case IMAGE_TITLE_DESCRIPTION:
				view = new ImageTitleDesc(context, item, listener);
				break;
			case IMAGE_DESCRIPTION_2COLUMNS:
				view = new ImageDesc2Columns(context, item, listener);
				break;
			case SHOP_ITEM_VIEW:
				view = new ShopItemView(context, item, listener);
				break;

			// AUTO_SCROLL_ONE_LINE and SPINNER have no case, so they return null and the adapter
			// shows no view for them.
			default:
				break;
			}
		}
	
		return view;
	}
}
