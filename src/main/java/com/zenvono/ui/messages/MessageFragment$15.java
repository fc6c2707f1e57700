/*
 * Progress callback for saving a picture or video to the cloud disk from the long-press menu: it
 * shows a short success or failure toast and ignores progress updates.
 */
package com.zenvono.ui.messages;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.http.ProcessNotifyInterface;

class MessageFragment$15 implements ProcessNotifyInterface {
   final MessageFragment fragment;

   MessageFragment$15(MessageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onSuccess(String content) {
      // 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.fragment.getActivity(), R.string.save_ok, 0).show();
   }

   @Override
   public void onComplete(int percent, String operator) {
   }

   @Override
   public void onFailure(int errCode) {
      Toast.makeText(this.fragment.getActivity(), R.string.save_error, 0).show();
   }
}
