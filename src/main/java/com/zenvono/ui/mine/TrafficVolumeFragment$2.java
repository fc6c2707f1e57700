/*
 * Listener for the voucher list reaching its last item; it does nothing, so no further rows are
 * loaded on scrolling.
 */
package com.zenvono.ui.mine;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TrafficVolumeFragment$2
  implements PullToRefreshBase.OnLastItemVisibleListener
{
  final TrafficVolumeFragment fragment;

  TrafficVolumeFragment$2(TrafficVolumeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onLastItemVisible()
  {
  }
}
