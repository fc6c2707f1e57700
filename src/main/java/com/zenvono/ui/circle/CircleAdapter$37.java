/*
 * Confirm button of the delete dialog. It forwards the captured id and position to the action
 * listener, if one is set, and then closes the dialog.
 */
package com.zenvono.ui.circle;

import android.view.View;

class CircleAdapter$37
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final String id;
  final int position;

  CircleAdapter$37(CircleAdapter circleAdapter, String id, int position)
  {
    this.circleAdapter = circleAdapter;
    this.id = id;
    this.position = position;
  }

  public void onClick(View paramView)
  {
    // With no listener set, nothing is removed, but the dialog still closes.
    if (this.circleAdapter.mOnCircleActionListener != null)
      this.circleAdapter.mOnCircleActionListener.placeOnClickRemoveNews(this.id, this.position);
    this.circleAdapter.mDeleteShareAlertDialog.dismiss();
  }
}
