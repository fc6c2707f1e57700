/*
 * Receives the result of one income-or-expenditure page request and applies it to the owning
 * fragment's list. onSuccess parses the body, then either appends to or replaces the adapter's
 * items, and records in hasData whether the page had any rows. onComplete reads hasData to decide
 * on the empty-data toast and then ends the pull-to-refresh animation.
 */
package com.zenvono.ui.mine;

import android.text.TextUtils;

import com.zenvono.remote.traffic.IncomeOrExpendList;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

class TrafficDetailFragment$1
  implements ProcessNotifyInterface
{
  final TrafficDetailFragment fragment;

  TrafficDetailFragment$1(TrafficDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(String content)
  {
    Log.info("TrafficDetailFragment", "content: " + content);
    // An empty body or a bare "[]" is treated as no data and clears hasData.
    this.fragment.hasData = false;
    if ((!TextUtils.isEmpty(content)) && (!"[]".equals(content)))
    {
      // A null parse result leaves hasData false and the adapter untouched.
      this.fragment.response = IncomeOrExpendList.parse(content);
      if (this.fragment.response != null)
      {
        this.fragment.results = this.fragment.response.result;
        if ((this.fragment.results != null) && (this.fragment.results.size() > 0))
        {
          this.fragment.hasData = true;
          // Pull-up sets loadingMore, so page 2 rows are appended below page 1; pull-down and
          // onResume clear it, so page 1 replaces the whole list.
          if (this.fragment.loadingMore)
            this.fragment.adapter.addItems(this.fragment.results);
          else
            this.fragment.adapter.setItems(this.fragment.results);
        }
        else
        {
          this.fragment.hasData = false;
          // An empty first page clears the shown rows, while an empty later page leaves the rows
          // already loaded in place.
          if ((!this.fragment.loadingMore) && (this.fragment.results != null))
            this.fragment.adapter.setItems(this.fragment.results);
        }
      }
    }
  }

  @Override
  public void onFailure(int statusCode)
  {
  }

  @Override
  public void onComplete(int statusCode, String content)
  {
    Log.info("TrafficDetailFragment", "statusCode: " + statusCode + "content: " + content);
    // If the request failed, hasData can still hold the result of the previous
    // request.
    if (!this.fragment.hasData)
      ToastHelper.show(this.fragment.getActivity(), TrafficDetailFragment.emptyMessage, 0);
    this.fragment.stopRefreshAnimation();
  }
}
