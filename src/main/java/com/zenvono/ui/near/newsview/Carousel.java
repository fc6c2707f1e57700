/*
 * Renders a news item as an image carousel. It sizes the ViewPager from the screen width and fills
 * it through Carousel$ImageCarouselAdapter. It links a CirclePageIndicator to the pager and starts
 * auto-play when there are at least two images. Taps on any page go through Carousel$1 to the
 * item's URL.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenvono.R;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsView;
import com.zenvono.utils.Utils;

import java.util.List;

public class Carousel extends NewsView<Carousel$IData> {

	/**
	 * Stays null when there are fewer than two images, so a single image is never auto-paged.
	 */
	Carousel$AutoPlayHandler autoPlayHandler ; 
	public Carousel(Context context, News<Carousel$IData> news,
			NewsView.OnNewsViewClickListener listener) {
		super(context, news, listener);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.news_view_carousel;
	}

	@Override
	protected void onViewCreated(View view) {
		// Without news data the pager gets no adapter or size, and no auto-play starts.
		if(news == null || news.data == null)	return; 
		final List<String> images = news.data.getImages();
		final ViewPager viewPager = (ViewPager)view.findViewById(R.id.vPager);
		final CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		final Pair<Integer, Integer> screenWH = Utils.getScreenSize();
		// Height is two fifths of the screen width, so a 1080-pixel-wide screen gives a
		// 432-pixel-tall pager.
		lp.height = screenWH.first * 2/ 5;
		lp.width = screenWH.first;
		viewPager.setLayoutParams(lp);
		final Carousel$ImageCarouselAdapter adapter = new Carousel$ImageCarouselAdapter(this, news.data);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		indicator.setCurrentItem(0);
		if(images != null && images.size() > 1){
			// A 2500 ms interval lies within the 1500 to 5000 range, so clampDelay keeps it
			// unchanged.
			autoPlayHandler = new Carousel$AutoPlayHandler(this, indicator,images.size(), 2500);
			autoPlayHandler.scheduleNextPage();
		}
	}

	/**
	 * Read by the adapter each time it creates a page.
	 */
	View.OnClickListener clickListener = new Carousel$1(this);
}
