package com.zenvono.ui.messages;

import android.view.View;

import com.markupartist.android.widget.ActionBar;

class MessageFragment$BackToMainTabAction extends ActionBar.AbstractAction {
   final MessageFragment fragment;

   public MessageFragment$BackToMainTabAction(MessageFragment fragment) {
      super(2130837539);
      this.fragment = fragment;
   }

   /**
    * Closes the input panels before finishing the activity, so none stay open.
    */
   @Override
   public void performAction(View view) {
      this.fragment.inputFragment.resetPanels();
      this.fragment.getActivity().finish();
   }
}
