/*
 * Delayed task that shows the soft keyboard for the message box after restoreDraft has put a draft
 * into it.
 */
package com.zenvono.ui.messages;

import android.widget.EditText;

import com.zenvono.utils.edittext.InputMethodUtils;

class MessageFragment$8 implements Runnable {
   final MessageFragment fragment;
   final EditText editText;

   MessageFragment$8(MessageFragment fragment, EditText editText) {
      this.fragment = fragment;
      this.editText = editText;
   }

   @Override
   public void run() {
      InputMethodUtils.showSoftInput(this.fragment.getActivity(), this.editText, 2);
   }
}
