/*
 * Handles a click by passing the bound news item to the action listener's onAddPerson callback.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.work.WorkNews;

class CircleAdapter$4
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final WorkNews news;

  CircleAdapter$4(CircleAdapter circleAdapter, WorkNews news)
  {
    this.circleAdapter = circleAdapter;
    this.news = news;
  }

  public void onClick(View paramView)
  {
    // If no listener is registered on the adapter, the click does nothing.
    if (this.circleAdapter.mOnCircleActionListener != null)
      this.circleAdapter.mOnCircleActionListener.onAddPerson(this.news);
  }
}
