/*
 * Delayed step of a pull-to-refresh: it runs the page helper's loadNextPage, which either loads
 * the older page or ends the refresh.
 */
package com.zenvono.ui.messages;

class MessageFragment$4$1 implements Runnable {
   final MessageFragment$4 refreshListener;

   MessageFragment$4$1(MessageFragment$4 refreshListener) {
      this.refreshListener = refreshListener;
   }

   @Override
   public void run() {
      this.refreshListener.fragment.pageHelper.loadNextPage();
   }
}
