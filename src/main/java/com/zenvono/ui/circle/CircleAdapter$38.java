/*
 * Cancel-style handler whose only effect is dismissing the adapter's shared
 * mDeleteShareAlertDialog.
 */
package com.zenvono.ui.circle;

import android.view.View;

class CircleAdapter$38
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;

  CircleAdapter$38(CircleAdapter circleAdapter)
  {
    this.circleAdapter = circleAdapter;
  }

  public void onClick(View paramView)
  {
    this.circleAdapter.mDeleteShareAlertDialog.dismiss();
  }
}
