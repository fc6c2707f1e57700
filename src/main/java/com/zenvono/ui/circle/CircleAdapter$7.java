/*
 * Runs a one-time pre-draw check on an article description. It removes itself and shows the "more"
 * view when the description runs past eight lines.
 */
package com.zenvono.ui.circle;

import android.view.ViewTreeObserver;
import android.widget.TextView;

class CircleAdapter$7
  implements ViewTreeObserver.OnPreDrawListener
{
  final CircleAdapter circleAdapter;
  final TextView articleDescTv;
  final TextView articleDescMoreTv;

  CircleAdapter$7(CircleAdapter circleAdapter, TextView articleDescTv, TextView articleDescMoreTv)
  {
    this.circleAdapter = circleAdapter;
    this.articleDescTv = articleDescTv;
    this.articleDescMoreTv = articleDescMoreTv;
  }

  public boolean onPreDraw()
  {
    // This is removed before checking so the test happens once. Returning false cancels only this
    // frame's draw.
    this.articleDescTv.getViewTreeObserver().removeOnPreDrawListener(this);
    // The threshold of eight matches the setMaxLines(8) collapse in the toggle handler. A
    // nine-line description shows the link; an eight-line one does not.
    if (this.articleDescTv.getLineCount() > 8)
      this.articleDescMoreTv.setVisibility(0);
    return false;
  }
}
