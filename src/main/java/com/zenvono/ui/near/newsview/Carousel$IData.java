/*
 * Supplies a carousel's image URLs and the URL opened on tap.
 */
package com.zenvono.ui.near.newsview;

import java.util.List;

public interface Carousel$IData {

	public abstract List<String> getImages();

	public abstract String getUrl();
}
