/*
 * Text watcher added to the message box in group conversations. When a single '@' is typed, it
 * opens the group member picker for this group, and the picked name comes back to onActivityResult
 * under request code 7.
 */
package com.zenvono.ui.messages;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenvono.api.SipUri;
import com.zenvono.ui.contacts.GroupMemberActivity;

class MessageFragment$13 implements TextWatcher {
   final MessageFragment fragment;

   MessageFragment$13(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable s) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // count == 1 means exactly one character was inserted at start, so typing 'a@' fires once on
      // the second keystroke, while a paste of several characters does not fire even if it
      // contains '@'.
      if(count == 1 && '@' == s.toString().charAt(start)) {
         Intent intent = new Intent(this.fragment.getActivity(), GroupMemberActivity.class);
         intent.putExtra("group_member_action", 1);
         intent.putExtra("number", SipUri.getUserName(this.fragment.contactNumber));
         this.fragment.startActivityForResult(intent, 7);
      }

   }
}
