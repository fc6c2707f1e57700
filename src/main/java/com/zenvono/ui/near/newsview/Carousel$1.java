/*
 * Opens the carousel's item URL in the web activity when a carousel page is tapped, and does
 * nothing if that URL is empty.
 */
package com.zenvono.ui.near.newsview;

import android.text.TextUtils;
import android.view.View;

import com.zenvono.ui.edu.EduWebActivity;

class Carousel$1 implements View.OnClickListener {

	Carousel$1(Carousel carousel) {
		this.carousel = carousel;
	}

	public void onClick(View view) {
		if (TextUtils.isEmpty(((Carousel$IData) carousel.news.data).getUrl()))
			return;
		// No title is passed; the URL is read again from the news data, not cached.
		EduWebActivity.startWithPost(carousel.context,
				((Carousel$IData) carousel.news.data).getUrl(), null);
	}

	final Carousel carousel;
}
