/*
 * Handles a click on the "more" view by expanding the reply text to its full length and hiding the
 * view that was clicked.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.TextView;

class CircleAdapter$34
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final TextView mReponseContent;
  final TextView comment_desc_more;

  CircleAdapter$34(CircleAdapter circleAdapter, TextView mReponseContent, TextView comment_desc_more)
  {
    this.circleAdapter = circleAdapter;
    this.mReponseContent = mReponseContent;
    this.comment_desc_more = comment_desc_more;
  }

  public void onClick(View paramView)
  {
    // no line limit, so the whole text is shown
    this.mReponseContent.setMaxLines(Integer.MAX_VALUE);
    // 8 is GONE, so the hidden view takes no space. Nothing here collapses the text again.
    this.comment_desc_more.setVisibility(8);
  }
}
