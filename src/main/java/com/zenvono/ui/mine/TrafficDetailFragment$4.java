package com.zenvono.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import com.zenvono.remote.traffic.IncomeOrExpendList;

class TrafficDetailFragment$4
  implements AdapterView.OnItemClickListener
{
  final TrafficDetailFragment fragment;

  TrafficDetailFragment$4(TrafficDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The cast assumes every item the list's adapter returns is an IncomeOrExpendList.Result. This
    // listener is only set for trafficType 1.
    IncomeOrExpendList.Result result = (IncomeOrExpendList.Result)parent.getItemAtPosition(position);
    RechargeQueryActivity.start(this.fragment.getActivity(), result);
  }
}
