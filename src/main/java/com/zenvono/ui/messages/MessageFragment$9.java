/*
 * Delayed task that shows the soft keyboard for the message box after insertMention has added a
 * member name.
 */
package com.zenvono.ui.messages;

import android.widget.EditText;

import com.zenvono.utils.edittext.InputMethodUtils;

class MessageFragment$9 implements Runnable {
   final MessageFragment fragment;
   final EditText editText;

   MessageFragment$9(MessageFragment fragment, EditText editText) {
      this.fragment = fragment;
      this.editText = editText;
   }

   @Override
   public void run() {
      InputMethodUtils.showSoftInput(this.fragment.getActivity(), this.editText);
   }
}
