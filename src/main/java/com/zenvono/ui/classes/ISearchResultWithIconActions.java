package com.zenvono.ui.classes;

import android.content.Context;

/**
 * A search result with an avatar and an action button (SearchResultWithIconActionAdapter).
 */
public interface ISearchResultWithIconActions extends ISearchResultWithIcon {

	String getActionLabel(Context context);
}
