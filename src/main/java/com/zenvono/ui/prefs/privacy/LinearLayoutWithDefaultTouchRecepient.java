/*
 * A LinearLayout that offers each touch to its children first and, when none handles it, forwards
 * the touch to one chosen descendant. With no recipient set, it dispatches touches like a plain
 * LinearLayout.
 */
package com.zenvono.ui.prefs.privacy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {
    private final Rect hitRect = new Rect();
    private View defaultTouchRecipient;

    public LinearLayoutWithDefaultTouchRecepient(Context context) {
        super(context);
    }

    public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view must be a descendant of this layout, because its offset is found with
     * offsetRectIntoDescendantCoords.
     */
    public void setDefaultTouchRecipient(View defaultTouchRecipient) {
        this.defaultTouchRecipient = defaultTouchRecipient;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        if (defaultTouchRecipient == null) {
            // No default recipient: plain dispatch
            result = super.dispatchTouchEvent(event);
        } else if (super.dispatchTouchEvent(event)) {
            // The normal processing has handled this
            result = true;
        } else {
            // Starting from an empty rect, the offset comes out as the recipient's negated
            // position. For a recipient at (40,100), a touch at (10,20) becomes (-30,-80) in the
            // recipient's coordinates.
            hitRect.set(0, 0, 0, 0);
            offsetRectIntoDescendantCoords(defaultTouchRecipient, hitRect);
            event.setLocation(event.getX() + hitRect.left, event.getY() + hitRect.top);
            // The normal processing has not handled this, then we send the event to the default
            // recepient.
            result = defaultTouchRecipient.dispatchTouchEvent(event);
        }

        return result;
    }

}
