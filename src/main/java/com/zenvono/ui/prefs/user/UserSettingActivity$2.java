/*
 * Negative-button listener for the confirm dialog: it only dismisses that dialog, so cancelling
 * logout or exit changes nothing else.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import com.zenvono.widgets.BasicDialog;

class UserSettingActivity$2 implements View.OnClickListener {
  final UserSettingActivity activity;

  final BasicDialog dialog;

  UserSettingActivity$2(UserSettingActivity activity, BasicDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
