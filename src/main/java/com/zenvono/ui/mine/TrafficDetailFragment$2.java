/*
 * Handles the two pull gestures of the detail list: pulling down reloads from page 1 and replaces
 * the rows, and pulling up asks for the next page to append.
 */
package com.zenvono.ui.mine;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TrafficDetailFragment$2
  implements PullToRefreshBase.OnRefreshListener2<ListView>
{
  final TrafficDetailFragment fragment;

  TrafficDetailFragment$2(TrafficDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.fragment.page = 1;
    this.fragment.loadingMore = false;
    this.fragment.requestData();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // The page only advances when the last request returned rows, so after page 4 comes back empty
    // the next pull-up asks for page 4 again instead of 5.
    if (this.fragment.hasData)
      this.fragment.page = this.fragment.page + 1;
    this.fragment.loadingMore = true;
    this.fragment.requestData();
  }
}
