/*
 * Supplies a shop item's image, title, price note, description, address, commodity type and target
 * URL.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;

public interface ShopItemView$IData {

	public abstract String getImageUrl();

	public abstract String getTitle(Context context);

	public abstract String getRightTopNote(Context context);

	public abstract String getDescription(Context context);

	public abstract String getAddress(Context context);

	public abstract String getCommodityType(Context context);

	public abstract String getUrl();
}
