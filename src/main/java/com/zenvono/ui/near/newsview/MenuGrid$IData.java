/*
 * Supplies one menu grid entry's name and image URL.
 */
package com.zenvono.ui.near.newsview;

public interface MenuGrid$IData {

	public abstract String getName();

	public abstract String getImageUrl();
}
