/*
 * Declares one constant, the only one in these classes written as a hex literal.
 */
package com.markupartist.android.widget.actionbar;

public final class R$mipmap {
    public static final int ic_launcher = 0x7f030000;
}
