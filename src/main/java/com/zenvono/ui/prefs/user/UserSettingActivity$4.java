package com.zenvono.ui.prefs.user;

import android.content.DialogInterface;

/**
 * Runs when the exit wait dialog has closed itself: the unregistering is done, the screen closes.
 */
class UserSettingActivity$4 implements DialogInterface.OnDismissListener {
  final UserSettingActivity activity;

  UserSettingActivity$4(UserSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.finish();
  }
}
