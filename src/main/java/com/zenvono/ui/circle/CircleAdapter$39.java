/*
 * Reports that approval is finished for the captured id to the action listener, when one is
 * registered, and then closes the dialog.
 */
package com.zenvono.ui.circle;

import android.view.View;

class CircleAdapter$39
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final String id;

  CircleAdapter$39(CircleAdapter circleAdapter, String id)
  {
    this.circleAdapter = circleAdapter;
    this.id = id;
  }

  public void onClick(View paramView)
  {
    if (this.circleAdapter.mOnCircleActionListener != null)
      this.circleAdapter.mOnCircleActionListener.onCircleFinishApprove(this.id);
    // This reuses the mDeleteShareAlertDialog field, so it closes whichever dialog is stored there
    // at click time.
    this.circleAdapter.mDeleteShareAlertDialog.dismiss();
  }
}
