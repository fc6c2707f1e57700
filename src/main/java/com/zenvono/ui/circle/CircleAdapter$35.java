package com.zenvono.ui.circle;

import android.view.View;

class CircleAdapter$35
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final String id;
  final int position;

  CircleAdapter$35(CircleAdapter paramCircleAdapter, String paramString, int paramInt)
  {
    this.circleAdapter = paramCircleAdapter;
    this.id = paramString;
    this.position = paramInt;
  }

  /**
   * The id and position are fixed when this listener is created, not read at click time.
   */
  public void onClick(View paramView)
  {
    this.circleAdapter.getDeleteShareAlertDialog(this.id, this.position);
  }
}
