/*
 * Global-layout listener on the tip banner: after each layout pass where the banner is showing, it
 * turns the message list's transcript scrolling back on through the fragment.
 */
package com.zenvono.ui.messages;

import android.view.View;
import android.view.ViewTreeObserver;

class MessageFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener {
   final MessageFragment fragment;

   MessageFragment$1(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onGlobalLayout() {
      if(this.fragment.tipLayout != null && this.fragment.tipLayout.getVisibility() == View.VISIBLE) {
         MessageFragment.setTranscriptScroll(this.fragment, true);
      }

   }
}
