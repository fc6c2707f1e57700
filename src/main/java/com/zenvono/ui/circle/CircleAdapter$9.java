/*
 * Builds the long-press context menu for a content view. It adds one copy entry and stores the
 * text to copy on the adapter.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.View;
import com.zenvono.R;

class CircleAdapter$9
  implements View.OnCreateContextMenuListener
{
  final CircleAdapter circleAdapter;
  final String strContent;

  CircleAdapter$9(CircleAdapter circleAdapter, String strContent)
  {
    this.circleAdapter = circleAdapter;
    this.strContent = strContent;
  }

  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    paramContextMenu.add(0, 1, 0, R.string.circle_menu_copy);
    // This runs each time the menu opens, replacing any text stored by an earlier long press.
    this.circleAdapter.setCurrentLongClickMessage(this.strContent);
  }
}
