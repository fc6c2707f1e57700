/*
 * Suppresses the lock screen through a KeyguardLock obtained from the keyguard system service.
 * attach must run first. suppress disables the keyguard and records that it did, and restore
 * re-enables it only if suppress has been called.
 */
package com.zenvono.utils.keyguard;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

public class Keyguard3 extends KeyguardWrapper {
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;
    private Context context;
    private boolean disabled = false;

    @Override
    public void attach(Activity activity) {
        // Prefers the application context, falling back to the activity when that is null.
        context = activity
            .getApplicationContext() != null ? activity.getApplicationContext() : activity;
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("com.zenvono.inCallKeyguard");
    }

    @Override
    public void restore() {
        if (disabled) {
            keyguardLock.reenableKeyguard();
        }
    }

    @Override
    public void suppress() {
        disabled = true;
        keyguardLock.disableKeyguard();
    }
}
