/*
 * Lets the activity's window show over the lock screen by setting FLAG_SHOW_WHEN_LOCKED on attach;
 * restore and suppress do nothing.
 */
package com.zenvono.utils.keyguard;

import android.app.Activity;
import android.view.WindowManager.LayoutParams;

public class Keyguard5 extends KeyguardWrapper {
    @Override
    public void attach(Activity activity) {
        activity.getWindow().setFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED,
            LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void restore() {

    }

    @Override
    public void suppress() {

    }
}
