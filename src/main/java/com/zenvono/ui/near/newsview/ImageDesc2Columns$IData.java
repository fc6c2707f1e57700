/*
 * Supplies a two-column item's image URL, corner note, title, subtitle, description and target
 * URL; title and subtitle take a context.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;

public interface ImageDesc2Columns$IData {

	public abstract String getImageUrl();

	public abstract String getRightTopNote();

	public abstract String getTitle(Context context);

	public abstract String getSubtitle(Context context);

	public abstract String getDescription();

	public abstract String getUrl();
}
