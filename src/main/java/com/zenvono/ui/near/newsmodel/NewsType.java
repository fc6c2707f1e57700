/*
 * Lists the layouts a news entry can take.
 */
package com.zenvono.ui.near.newsmodel;

public enum NewsType {
	CARROUSEL
	, MENU_GRID
	, HEADLINE
	, AUTO_SCROLL_ONE_LINE
	, IMAGE_TITLE_DESCRIPTION
	, IMAGE_DESCRIPTION_2COLUMNS
	, SHOP_ITEM_VIEW
	, SPINNER
}
