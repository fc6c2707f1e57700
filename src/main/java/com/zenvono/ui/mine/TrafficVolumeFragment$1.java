/*
 * Pull handler for the voucher list: a pull-down loads nothing and only ends the refreshing state
 * through stopRefreshAnimation, and a pull-up does nothing.
 */
package com.zenvono.ui.mine;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TrafficVolumeFragment$1
  implements PullToRefreshBase.OnRefreshListener2<ListView>
{
  final TrafficVolumeFragment fragment;

  TrafficVolumeFragment$1(TrafficVolumeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // stopRefreshAnimation posts the completion, so it runs only after this listener has returned.
    this.fragment.stopRefreshAnimation();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
  }
}
