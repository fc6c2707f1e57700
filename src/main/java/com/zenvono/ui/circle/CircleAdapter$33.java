package com.zenvono.ui.circle;

import android.view.ViewTreeObserver;
import android.widget.TextView;

class CircleAdapter$33
  implements ViewTreeObserver.OnPreDrawListener
{
  final CircleAdapter circleAdapter;
  final TextView mReponseContent;
  final TextView comment_desc_more;

  CircleAdapter$33(CircleAdapter paramCircleAdapter, TextView paramTextView1, TextView paramTextView2)
  {
    this.circleAdapter = paramCircleAdapter;
    this.mReponseContent = paramTextView1;
    this.comment_desc_more = paramTextView2;
  }

  /**
   * Runs once: it unregisters itself, shows the more label (0 is View.VISIBLE) past 6 lines, and
   * returns false to skip this frame.
   */
  public boolean onPreDraw()
  {
    this.mReponseContent.getViewTreeObserver().removeOnPreDrawListener(this);
    if (this.mReponseContent.getLineCount() > 6)
      this.comment_desc_more.setVisibility(0);
    return false;
  }
}
