/*
 * Update-check thread: it asks the activity for the update popup only when accountId is above
 * zero, that is, a stored account exists.
 */
package com.zenvono.ui.prefs.user;

class UserSettingActivity$1 extends Thread {
  final UserSettingActivity activity;

  UserSettingActivity$1(UserSettingActivity activity) {
    this.activity = activity;
  }

    @Override
    public void run()
    {
        if(activity.accountId > 0)
        {
            activity.showUpdatePopup();
        }
    }
}
