/*
 * Pull-to-refresh listener that loads earlier messages. Transcript scrolling is turned off first
 * so the list doesn't jump to the bottom when the older rows arrive, and the next page is
 * requested 100 ms later.
 */
package com.zenvono.ui.messages;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessageFragment$4 implements PullToRefreshBase.OnRefreshListener<ListView> {
   final MessageFragment fragment;

   MessageFragment$4(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ListView> refreshView) {
      MessageFragment.setTranscriptScroll(this.fragment, false);
      this.fragment.listView.postDelayed(new MessageFragment$4$1(this), 100L);
   }
}
