/*
 * Receiver for the message-received broadcast, registered while the fragment is resumed. When a
 * message arrives from the contact on screen, that contact's messages are marked read at once.
 */
package com.zenvono.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvono.api.SipUri;
import com.zenvono.utils.HttpMessageUtils;

class MessageFragment$7 extends BroadcastReceiver {
   final MessageFragment fragment;

   MessageFragment$7(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Broadcasts without a receiver extra are ignored; the sender extra is made canonical before
      // it is compared with contactNumber.
      if(intent.getAction().equals("com.zenvono.service.MESSAGE_RECEIVED") && !TextUtils.isEmpty(intent.getStringExtra("receiver"))) {
         String fromWho = SipUri.getCanonicalSipContact(intent.getStringExtra("sender"));
         if(!TextUtils.isEmpty(fromWho) && fromWho.equals(this.fragment.contactNumber)) {
            HttpMessageUtils.markSenderMessagesRead(this.fragment.getActivity(), fromWho);
         }
      }

   }
}
