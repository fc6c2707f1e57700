package com.zenvono.ui.classes;

import android.content.Context;

/**
 * One row of a search result list: a name and an optional description (SearchResultAdapter).
 */
public interface ISearchResult {

	String getDisplayName(Context context);

	String getDescription(Context context);
}
