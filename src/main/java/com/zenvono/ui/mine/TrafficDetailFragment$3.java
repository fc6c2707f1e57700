/*
 * Listener for the list reaching its last item; it does nothing, so paging happens only through
 * the pull-up gesture.
 */
package com.zenvono.ui.mine;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TrafficDetailFragment$3
  implements PullToRefreshBase.OnLastItemVisibleListener
{
  final TrafficDetailFragment fragment;

  TrafficDetailFragment$3(TrafficDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onLastItemVisible()
  {
  }
}
