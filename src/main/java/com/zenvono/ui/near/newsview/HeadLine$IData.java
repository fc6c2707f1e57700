/*
 * Provides headline text, computed with the given context.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;

public interface HeadLine$IData {

	public abstract String getHeadline(Context feedContext);
}
