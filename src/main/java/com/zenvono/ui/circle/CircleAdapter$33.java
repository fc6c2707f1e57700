/*
 * Runs a one-time check on a reply text after layout. Once the text is measured, the listener
 * removes itself and shows the companion "more" view if the text runs past six lines.
 */
package com.zenvono.ui.circle;

import android.view.ViewTreeObserver;
import android.widget.TextView;

class CircleAdapter$33
  implements ViewTreeObserver.OnPreDrawListener
{
  final CircleAdapter circleAdapter;
  final TextView mReponseContent;
  final TextView comment_desc_more;

  CircleAdapter$33(CircleAdapter circleAdapter, TextView mReponseContent, TextView comment_desc_more)
  {
    this.circleAdapter = circleAdapter;
    this.mReponseContent = mReponseContent;
    this.comment_desc_more = comment_desc_more;
  }

  public boolean onPreDraw()
  {
    // This is removed first so the check runs only once. Returning false cancels this frame's
    // draw, and the next pass draws with the updated visibility.
    this.mReponseContent.getViewTreeObserver().removeOnPreDrawListener(this);
    // The line count is only valid after layout, which is why the check waits for pre-draw. Six
    // lines leave the view hidden; seven make it VISIBLE (0).
    if (this.mReponseContent.getLineCount() > 6)
      this.comment_desc_more.setVisibility(0);
    return false;
  }
}
