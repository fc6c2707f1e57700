/*
 * Connection to the bound SIP service. On connect it wraps the binder as the fragment's
 * sipService, and on disconnect it clears that field. While the field is null, the fragment's send
 * paths fall back to broadcasts.
 */
package com.zenvono.ui.messages;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvono.api.ISipService;
import com.zenvono.utils.Log;

class MessageFragment$10 implements ServiceConnection {
   final MessageFragment fragment;

   MessageFragment$10(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onServiceConnected(ComponentName className, IBinder binder) {
      Log.debug("ComposeMessage", "onServiceConnected");
      this.fragment.sipService = ISipService.Stub.asInterface(binder);
   }

   @Override
   public void onServiceDisconnected(ComponentName className) {
      Log.debug("ComposeMessage", "onServiceDisconnected");
      this.fragment.sipService = null;
   }
}
