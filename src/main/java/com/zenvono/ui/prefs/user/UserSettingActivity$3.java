package com.zenvono.ui.prefs.user;

import android.view.View;

import com.zenvono.widgets.BasicDialog;

/**
 * OK handler of the exit/logout confirm dialog. Code 0 (exit) unregisters with the wait dialog,
 * whose dismissal closes the screen; code 1 (logout) unregisters and goes to the login screen.
 */
class UserSettingActivity$3 implements View.OnClickListener {
  final UserSettingActivity activity;

  final BasicDialog dialog;

  final int isLogoutOrExit;

  UserSettingActivity$3(UserSettingActivity activity, BasicDialog dialog, int isLogoutOrExit) {
    this.activity = activity;
    this.dialog = dialog;
    this.isLogoutOrExit = isLogoutOrExit;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    if (isLogoutOrExit == 0) {
      UserSettingActivity.access$4300(activity, true);
    } else if (isLogoutOrExit == 1) {
      UserSettingActivity.access$4300(activity, false);
      activity.redirectToLogin();
    }
  }
}
