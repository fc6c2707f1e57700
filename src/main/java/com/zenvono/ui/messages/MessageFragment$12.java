/*
 * Background task that looks up the current contact's display name through
 * CallerInfo.fetchRemoteInfo and returns it to the listener given at construction, which
 * updateCallerInfo sets to MessageFragment$11.
 */
package com.zenvono.ui.messages;

import android.content.Context;

import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.AsyncTaskManager;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

class MessageFragment$12 extends AsyncTaskManager {
   final MessageFragment fragment;

   MessageFragment$12(MessageFragment fragment, Context context, AsyncTaskResultListener listener) {
      super(context, listener);
      this.fragment = fragment;
   }

   @Override
   protected Object onExecute() {
      return this.loadDisplayName();
   }

   protected String loadDisplayName() {
      String n = null;
      // The lookup uses the user-name part of contactNumber; the last argument is passed as true.
      CallerInfo info = CallerInfo.fetchRemoteInfo(this.fragment.getActivity(), SipUri.getUserName(this.fragment.contactNumber), true);
      // A null info leaves n null, and the listener treats that as no name.
      if(info != null) {
         n = info.name;
      }

      Log.debug("ComposeMessage", "getNameAsyncTask onExecute " + n);
      return n;
   }
}
