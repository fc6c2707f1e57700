/*
 * Click handler whose only effect is dismissing whatever dialog the adapter's
 * mDeleteShareAlertDialog field holds.
 */
package com.zenvono.ui.circle;

import android.view.View;

class CircleAdapter$40
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;

  CircleAdapter$40(CircleAdapter circleAdapter)
  {
    this.circleAdapter = circleAdapter;
  }

  public void onClick(View paramView)
  {
    this.circleAdapter.mDeleteShareAlertDialog.dismiss();
  }
}
