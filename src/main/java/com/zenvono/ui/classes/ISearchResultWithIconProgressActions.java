package com.zenvono.ui.classes;

import android.content.Context;

/**
 * A search result whose icon and button show a progress state
 * (SearchResultWithIconProgressActionAdapter).
 */
public interface ISearchResultWithIconProgressActions extends ISearchResult {

	String getProgressIconUrl();

	String getProgressText(Context context);
}
