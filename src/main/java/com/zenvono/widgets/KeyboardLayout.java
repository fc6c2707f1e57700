package com.zenvono.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports when a soft keyboard state changes by monitoring the
 * size of the layout.
 */
public class KeyboardLayout extends RelativeLayout {

    private boolean baselineSet;
    private boolean keyboardVisible;
    private int maxHeight;
    private onKybdsChangeListener listener;

    public KeyboardLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public KeyboardLayout(Context context) {
        super(context);
    }

    public void setOnKybdsChangeListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Compares the layout bottom with the largest one seen so far to detect
     * the keyboard state.
     *
     * @param changed If the layout state has changed or not.
     * @param l The integer left boundary value.
     * @param t The integer top boundary value.
     * @param r The integer right boundary value.
     * @param b The integer bottom boundary value.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The first layout sets the baseline and sends -1. That code is sent only once.
        if (!baselineSet) {
            baselineSet = true;

            // Record the first layout size.
            maxHeight = b;
            if (listener != null) {
                // -1: initial layout
                listener.onKeyboardStateChanged(-1);            }
        } else {
            // The baseline keeps the largest bottom edge ever seen, so a later taller layout
            // raises it. The bottom is used rather than the height, so moving only the top edge
            // counts for nothing.
            maxHeight = maxHeight < b ? b : maxHeight;
        }

        // keyboardVisible is not checked here, so -3 is sent on every layout while the bottom
        // stays below the baseline.
        if (baselineSet && maxHeight > b) {
            // Layout is smaller than its largest size. Assume a visible keyboard.
            keyboardVisible = true;

            // Fire the state change to the listener.
            if (listener != null) {
                // -3: keyboard shown
                listener.onKeyboardStateChanged(-3);
            }
        }

        // -2 is sent once per shown state, only after a -3, when the bottom returns to the
        // baseline.
        if (baselineSet && keyboardVisible && maxHeight == b) {
            // Layout is back to its largest size. Assume a hidden keyboard.
            keyboardVisible = false;

            // Fire the state change to the listener.
            if (listener != null) {
                // -2: keyboard hidden
                listener.onKeyboardStateChanged(-2);
            }
        }
    }

    /**
     * A simple callback to inform about keyboard state changes.
     */
    public interface onKybdsChangeListener {

        /**
         * Keyboard state callback.
         *
         * @param stateCode -1 on the first layout, -3 when the keyboard is
         *            shown, -2 when it is hidden again.
         */
        void onKeyboardStateChanged(int stateCode);
    }
}
