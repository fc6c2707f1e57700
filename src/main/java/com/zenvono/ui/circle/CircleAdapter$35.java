/*
 * Handles a click by passing a captured share id and list position to the adapter's
 * delete-confirmation dialog.
 */
package com.zenvono.ui.circle;

import android.view.View;

class CircleAdapter$35
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final String id;
  final int position;

  CircleAdapter$35(CircleAdapter circleAdapter, String id, int position)
  {
    this.circleAdapter = circleAdapter;
    this.id = id;
    this.position = position;
  }

  public void onClick(View paramView)
  {
    // Both values are fixed when the listener is built, so position is the row index at bind time.
    this.circleAdapter.getDeleteShareAlertDialog(this.id, this.position);
  }
}
