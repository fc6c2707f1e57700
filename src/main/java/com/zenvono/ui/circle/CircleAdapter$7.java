package com.zenvono.ui.circle;

import android.view.ViewTreeObserver;
import android.widget.TextView;

class CircleAdapter$7
  implements ViewTreeObserver.OnPreDrawListener
{
  final CircleAdapter circleAdapter;
  final TextView articleDescTv;
  final TextView articleDescMoreTv;

  CircleAdapter$7(CircleAdapter paramCircleAdapter, TextView paramTextView1, TextView paramTextView2)
  {
    this.circleAdapter = paramCircleAdapter;
    this.articleDescTv = paramTextView1;
    this.articleDescMoreTv = paramTextView2;
  }

  /**
   * Same one-shot check as for comment text, but for the article description with an 8-line
   * threshold. Returning false skips this frame.
   */
  public boolean onPreDraw()
  {
    this.articleDescTv.getViewTreeObserver().removeOnPreDrawListener(this);
    if (this.articleDescTv.getLineCount() > 8)
      this.articleDescMoreTv.setVisibility(0);
    return false;
  }
}
