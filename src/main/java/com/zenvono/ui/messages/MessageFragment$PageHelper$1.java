/*
 * Delayed task that ends the pull-to-refresh spinner when the page helper finds no older page to
 * load.
 */
package com.zenvono.ui.messages;

class MessageFragment$PageHelper$1 implements Runnable {
   final MessageFragment$PageHelper helper;

   MessageFragment$PageHelper$1(MessageFragment$PageHelper helper) {
      this.helper = helper;
   }

   @Override
   public void run() {
      this.helper.fragment.listView.onRefreshComplete();
   }
}
