/*
 * Click handler of the new-message tip banner: it hides the banner and jumps the list to the
 * adapter's last position, so a tap takes the user to the newest message.
 */
package com.zenvono.ui.messages;

import android.view.View;
import android.widget.ListView;

class MessageFragment$3 implements View.OnClickListener {
   final MessageFragment fragment;

   MessageFragment$3(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      v.setVisibility(View.GONE);
      if(this.fragment.adapter != null) {
         ListView listView = (ListView)this.fragment.listView.getRefreshableView();
         listView.setSelection(this.fragment.adapter.getCount());
      }

   }
}
