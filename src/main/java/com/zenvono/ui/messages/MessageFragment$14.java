/*
 * Delayed task that hides the new-message tip banner; showMessageTip posts it five seconds after
 * showing the banner, and it does nothing once the fragment has no activity.
 */
package com.zenvono.ui.messages;

import android.view.View;

class MessageFragment$14 implements Runnable {
   final MessageFragment fragment;

   MessageFragment$14(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      if(this.fragment.getActivity() != null && this.fragment.tipLayout.getVisibility() == View.VISIBLE) {
         this.fragment.tipLayout.setVisibility(View.GONE);
      }

   }
}
