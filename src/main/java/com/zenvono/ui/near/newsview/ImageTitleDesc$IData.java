/*
 * Supplies an item's image URL, title, description and target URL; title and description depend on
 * context.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;

public interface ImageTitleDesc$IData {

	public abstract String getImageUrl();

	public abstract String getTitle(Context context);

	public abstract String getUrl();

	public abstract String getDescription(Context context);
}
