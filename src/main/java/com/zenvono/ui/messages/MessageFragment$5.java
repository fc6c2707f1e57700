/*
 * Touch listener on the message list that closes the input panels when the list is pressed while a
 * view in the window holds focus; it returns false, so the list still scrolls and handles clicks.
 */
package com.zenvono.ui.messages;

import android.view.MotionEvent;
import android.view.View;

class MessageFragment$5 implements View.OnTouchListener {
   final MessageFragment fragment;

   MessageFragment$5(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      switch(event.getAction()) {
      // 0 is MotionEvent.ACTION_DOWN, so only the first touch of a gesture acts.
      case 0:
         if(this.fragment.getActivity().getCurrentFocus() != null && this.fragment.getActivity().getCurrentFocus().getWindowToken() != null) {
            MessageInputFragment input = this.fragment.inputFragment;
            if(input != null) {
               input.resetPanels();
            }
         }
         break;
      default:
         break;
      }
      return false;
   }
}
