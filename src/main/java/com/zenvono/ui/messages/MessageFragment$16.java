/*
 * Posted task that sets the message list's transcript mode to 2,
 * ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, so new rows keep the list pinned to the bottom.
 */
package com.zenvono.ui.messages;

import android.widget.ListView;

class MessageFragment$16 implements Runnable {
   final MessageFragment fragment;

   MessageFragment$16(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      ((ListView)this.fragment.listView.getRefreshableView()).setTranscriptMode(2);
   }
}
