/*
 * Callback of the short-video recorder view: a finished recording is sent as a video/mpeg message
 * with an empty body, the recorded file path and its duration.
 */
package com.zenvono.ui.messages;

import com.zenvono.ui.messages.sightvideo.SightVideoPreviewView$RecordResultCallback;

class MessageFragment$2 implements SightVideoPreviewView$RecordResultCallback {
   final MessageFragment fragment;

   MessageFragment$2(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onRecordSuccess(String filePath, int duration) {
      this.fragment.sendMessageInternal("", "video/mpeg", filePath, duration);
   }
}
