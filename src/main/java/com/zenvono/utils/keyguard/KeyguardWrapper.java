/*
 * Abstract keyguard control with a factory that picks an implementation through a Compatibility
 * check.
 */
package com.zenvono.utils.keyguard;

import android.app.Activity;

import com.zenvono.utils.Compatibility;

public abstract class KeyguardWrapper {
    public abstract void attach(Activity activity);

    public abstract void restore();

    public abstract void suppress();

    public static KeyguardWrapper create(Activity activity) {
        KeyguardWrapper wrapper;
        // Picks the window-flag variant when Compatibility.isCompatible(5) is true, otherwise the
        // KeyguardLock variant; either is attached before it is returned.
        if (Compatibility.isCompatible(5)) {
            wrapper = new Keyguard5();
        } else {
            wrapper = new Keyguard3();
        }
        wrapper.attach(activity);
        return wrapper;
    }
}
