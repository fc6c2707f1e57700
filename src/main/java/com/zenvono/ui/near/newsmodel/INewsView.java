/*
 * Builds one Android View for a news entry when asked.
 */
package com.zenvono.ui.near.newsmodel;

import android.view.View;

public interface INewsView {
	public View createView();
}
