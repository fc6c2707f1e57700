/*
 * Toggles a long article description between expanded and collapsed, using the adapter's single
 * see-more flag. Expanding removes the line limit. In detail mode it also sets the flag and keeps
 * the link for collapsing; in list mode it hides the link instead. Collapsing restores eight lines
 * and clears the flag.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.TextView;
import com.zenvono.R;

class CircleAdapter$8
  implements View.OnClickListener
{
  final CircleAdapter circleAdapter;
  final TextView articleDescMoreTv;
  final TextView articleDescTv;
  final TextView articleDescTv2;

  CircleAdapter$8(CircleAdapter circleAdapter, TextView articleDescMoreTv, TextView articleDescTv, TextView articleDescTv2)
  {
    this.circleAdapter = circleAdapter;
    this.articleDescMoreTv = articleDescMoreTv;
    this.articleDescTv = articleDescTv;
    this.articleDescTv2 = articleDescTv2;
  }

  public void onClick(View paramView)
  {
    // The flag belongs to the whole adapter, not to each row. If one item is expanded, the next
    // click on any item's link collapses.
    if (!this.circleAdapter.getSeeMoreContent())
    {
      if (this.circleAdapter.isCircleDetail)
      {
        this.articleDescMoreTv.setText(R.string.circle_desc_more);
        this.circleAdapter.setSeeMoreContent(true);
      }
      else
      {
        // In list mode the flag stays false and the link is gone, so expansion there is one-way.
        this.articleDescMoreTv.setVisibility(8);
      }
      // no line limit, so the whole text is shown
      this.articleDescTv.setMaxLines(Integer.MAX_VALUE);
    }
    else if (this.circleAdapter.getSeeMoreContent())
    {
      this.articleDescMoreTv.setText(R.string.circle_desc_less);
      // This collapse limits articleDescTv2, which is a separately captured view from the
      // articleDescTv expanded above.
      this.articleDescTv2.setMaxLines(8);
      this.circleAdapter.setSeeMoreContent(false);
    }
  }
}
