/*
 * Home action of the action bar, drawn with the back icon: it closes the input panels and then
 * finishes the hosting activity, which closes the conversation.
 */
package com.zenvono.ui.messages;

import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

class MessageFragment$BackToMainTabAction extends ActionBar.AbstractAction {
   final MessageFragment fragment;

   public MessageFragment$BackToMainTabAction(MessageFragment fragment) {
      super(R.drawable.title_bar_back);
      this.fragment = fragment;
   }

   @Override
   public void performAction(View view) {
      this.fragment.inputFragment.resetPanels();
      this.fragment.getActivity().finish();
   }
}
