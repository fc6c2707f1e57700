package com.zenvono.ui.prefs.user;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Registered on SipProfile.ACCOUNT_STATUS_URI while the settings screen is in front: any change of
 * an account's registration state refreshes the login status and call mode shown.
 */
class UserSettingActivity$AccountStatusContentObserver extends ContentObserver {
    final UserSettingActivity activity;

    UserSettingActivity$AccountStatusContentObserver(UserSettingActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshAccountInfo();
    }
}
