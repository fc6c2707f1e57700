/*
 * Posted by stopRefreshAnimation to end the voucher list's refreshing state after a short delay.
 */
package com.zenvono.ui.mine;

class TrafficVolumeFragment$3
  implements Runnable
{
  final TrafficVolumeFragment fragment;

  TrafficVolumeFragment$3(TrafficVolumeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.refreshListView.onRefreshComplete();
  }
}
