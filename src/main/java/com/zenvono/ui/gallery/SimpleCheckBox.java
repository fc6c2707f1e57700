/*
 * Turns an ImageButton into a checkbox that swaps between two image resources. Every click toggles
 * the state through setChecked. setChecked redraws the image and notifies the listener only when
 * the state actually changes. The XML constructor leaves both resource ids at 0, and clears
 * background and padding, until setImageResources supplies them.
 */
package com.zenvono.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

public class SimpleCheckBox extends ImageButton implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SimpleCheckBox checkBox, boolean isChecked);
    }

    private OnCheckedChangeListener listener;

    private int checkedResId;

    private int uncheckedResId;

    private boolean checked;

    /**
     * Starts unchecked and shows the unchecked image at once.
     */
    public SimpleCheckBox(Context context, int checkedResourceid, int unCheckedResourceid) {
        super(context);
        checkedResId = checkedResourceid;
        uncheckedResId = unCheckedResourceid;

        checked = false;

        setImageResource(uncheckedResId);
    }

    public SimpleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(0);
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Redraws straight away for the current state, so the ids can be swapped at any time.
     */
    public void setImageResources(int checkedResourceid, int unCheckedResourceid) {
        checkedResId = checkedResourceid;
        uncheckedResId = unCheckedResourceid;

        setImageResource(checked ? checkedResId : uncheckedResId);

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return listener;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Setting the same value again does nothing and fires no callback.
        if (checked != isChecked) {
            checked = isChecked;
            setImageResource(checked ? checkedResId : uncheckedResId);

            if (listener != null) {
                listener.onCheckedChanged(this, isChecked);
            }

        }
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
