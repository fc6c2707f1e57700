/*
 * Opens the same delete confirmation, but keeps the whole news item instead of just its id.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.work.WorkNews;

class CircleAdapter$36
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final WorkNews news;
  final int position;

  CircleAdapter$36(CircleAdapter circleAdapter, WorkNews news, int position)
  {
    this.circleAdapter = circleAdapter;
    this.news = news;
    this.position = position;
  }

  public void onClick(View paramView)
  {
    // The id is read from the news object on each click, so it reflects any changes made after
    // binding.
    this.circleAdapter.getDeleteShareAlertDialog(this.news.getId(), this.position);
  }
}
