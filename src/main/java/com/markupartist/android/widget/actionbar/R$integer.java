/*
 * Declares one int constant that readers inline at compile time.
 */
package com.markupartist.android.widget.actionbar;

public final class R$integer {
    public static final int abs__max_action_buttons = 2131492865;
}
