/*
 * Drives automatic paging for the carousel. A delayed message with what 1 moves the indicator
 * forward one page, and after the last page it goes back to the first. The handler registers
 * itself as the indicator's page listener to track the current page. Each time scrolling settles
 * to state 0 it queues the next message, so the loop keeps going after both user swipes and
 * automatic moves. The first message must come from an explicit scheduleNextPage call after
 * construction.
 */
package com.zenvono.ui.near.newsview;

import android.os.Handler;
import android.os.Message;

import com.viewpagerindicator.CirclePageIndicator;

class Carousel$AutoPlayHandler extends Handler implements
		android.support.v4.view.ViewPager.OnPageChangeListener {

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Wraps around at the end: with 3 pages, lastPage is 2, so from page 2 the next
			// position is 0.
			int nextPosition = currentPage >= lastPage ? 0 : currentPage + 1;
			indicator.setCurrentItem(nextPosition);
		} else {
			super.handleMessage(msg);
		}
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		currentPage = position;
	}

	public void onPageSelected(int position) {
		currentPage = position;
	}

	public void onPageScrollStateChanged(int state) {
		// State 0 is the pager's idle state, so the timer restarts only after a drag or an
		// automatic move has settled.
		if (state == 0)
			scheduleNextPage();
	}

	public void scheduleNextPage() {
		// Clears any pending advance first, so at most one is ever queued and a recent swipe
		// resets the wait.
		removeMessages(1);
		sendEmptyMessageDelayed(1, delayMillis);
	}

	final Carousel carousel;
	final CirclePageIndicator indicator;
	final int lastPage;
	int currentPage;
	final int delayMillis;

	public Carousel$AutoPlayHandler(Carousel carousel,
			CirclePageIndicator indicator2, int numPages,
			int playInterval) {
		super();
		currentPage = 0;
		this.carousel = carousel;
		indicator = indicator2;
		lastPage = numPages - 1;
		delayMillis = clampDelay(playInterval);
		// Without this registration currentPage would stay 0 and scrolling would never trigger the
		// next advance.
		indicator2.setOnPageChangeListener(this);
	}

	// 0 means the default of 3 s; other values are kept between 1.5 s and 5 s.
	int clampDelay(int playInterval) {
		if (playInterval == 0)
			playInterval = 3000;
		else if (playInterval < 1500)
			playInterval = 1500;
		else if (playInterval > 5000)
			playInterval = 5000;
		return playInterval;
	}
}
