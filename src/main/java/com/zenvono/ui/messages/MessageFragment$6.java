/*
 * Scroll listener that keeps the fragment's scroll fields current and drives paging. Stopping or
 * flinging at the top starts a refresh for the next older page, and reaching the bottom hides the
 * new-message tip.
 */
package com.zenvono.ui.messages;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvono.utils.Log;

class MessageFragment$6 implements AbsListView.OnScrollListener {
   final MessageFragment fragment;

   MessageFragment$6(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      this.fragment.scrollState = scrollState;
      // 2 is SCROLL_STATE_FLING and 0 is SCROLL_STATE_IDLE; setRefreshing puts the list into its
      // refreshing state, as a manual pull would.
      if(this.fragment.firstVisibleItem == 0 && (this.fragment.scrollState == 2 || this.fragment.scrollState == 0) && !this.fragment.pageHelper.isLastPage()) {
         Log.debug("ComposeMessage", "try to get");
         this.fragment.listView.setRefreshing();
      }

   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.fragment.firstVisibleItem = firstVisibleItem;
      // Footers are left out of the bottom test: with 30 items including 1 footer, a first visible
      // index of 20 and 10 visible rows give 30 >= 29, so the list counts as at the bottom.
      this.fragment.atListBottom = firstVisibleItem + visibleItemCount >= totalItemCount - ((ListView)this.fragment.listView.getRefreshableView()).getFooterViewsCount();
      if(this.fragment.atListBottom && this.fragment.tipLayout.getVisibility() == View.VISIBLE) {
         this.fragment.tipLayout.setVisibility(View.GONE);
      }

   }
}
