package com.zenvono.ui.classes;

/**
 * A search result for a user, shown with the user's avatar.
 */
public interface ISearchResultWithIcon extends ISearchResult {

	String getIconUrl();

	String getUsername();
}
