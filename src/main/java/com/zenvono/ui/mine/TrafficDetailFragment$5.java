/*
 * Posted by stopRefreshAnimation to tell the pull-to-refresh list that refreshing is finished,
 * ending its refreshing state.
 */
package com.zenvono.ui.mine;

class TrafficDetailFragment$5
  implements Runnable
{
  final TrafficDetailFragment fragment;

  TrafficDetailFragment$5(TrafficDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.refreshListView.onRefreshComplete();
  }
}
