/*
 * Listener for the display-name lookup task: a successful result becomes the action bar title, but
 * a null or empty name leaves the current title in place, and failures are ignored.
 */
package com.zenvono.ui.messages;

import android.text.TextUtils;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

class MessageFragment$11 implements AsyncTaskResultListener {
   final MessageFragment fragment;

   MessageFragment$11(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onAsyncTaskSuccess(Object result) {
      this.setTitle((String)result);
   }

   @Override
   public void onAsyncTaskFailure(Exception e) {
   }

   public void setTitle(String n) {
      if(!TextUtils.isEmpty(n)) {
         this.fragment.actionBar.setTitle(n);
      }

   }
}
