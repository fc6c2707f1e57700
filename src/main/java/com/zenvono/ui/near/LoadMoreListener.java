/*
 * Scroll listener that calls onLoadMore when scrolling stops while the last item of a non-empty
 * list is on screen.
 */
package com.zenvono.ui.near;

import android.widget.AbsListView;

public abstract class LoadMoreListener implements AbsListView.OnScrollListener {
	protected boolean atListEnd;

	public abstract void onLoadMore();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onScroll keeps atListEnd current. With first item 7, 3 visible and a total of 10, a move
		// to idle triggers one load.
		if (atListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// true once the last item of a non-empty list is visible
		atListEnd = (firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount > 0;
	}
}
