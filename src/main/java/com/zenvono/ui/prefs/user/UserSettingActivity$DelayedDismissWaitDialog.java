package com.zenvono.ui.prefs.user;

import android.content.Context;
import android.os.Handler;

import com.zenvono.widgets.WaitDialog;

/**
 * A wait dialog that closes itself a fixed time after it is shown, giving the SIP service time to
 * unregister; its dismiss listener then runs.
 */
class UserSettingActivity$DelayedDismissWaitDialog extends WaitDialog {
    final UserSettingActivity activity;
    private final long delayMillis;
    private final Handler handler = new Handler();
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    UserSettingActivity$DelayedDismissWaitDialog(UserSettingActivity activity, Context context, long delayMillis) {
        super(context);
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    public void setWaitMessage(int resId) {
        setMessage(resId);
    }

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delayMillis);
    }
}
