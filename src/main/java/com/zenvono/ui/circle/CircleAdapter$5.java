/*
 * Handles a click by opening the adapter's finish-approval dialog for the bound news item.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.work.WorkNews;

class CircleAdapter$5
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final WorkNews news;

  CircleAdapter$5(CircleAdapter circleAdapter, WorkNews news)
  {
    this.circleAdapter = circleAdapter;
    this.news = news;
  }

  public void onClick(View paramView)
  {
    // The id is read from the captured news object at click time, not at bind time.
    this.circleAdapter.finishApproveAlertDialog(this.news.getId());
  }
}
