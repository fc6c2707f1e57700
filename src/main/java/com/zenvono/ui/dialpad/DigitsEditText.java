/*
 * Edit field that switches between a phone-number dial mode and a free-text mode and keeps the
 * soft keyboard in line with the mode. setDialMode sets the input type and text size, then calls
 * updateSoftInput. Focus, touch and layout callbacks call updateSoftInput again, so in dial mode
 * the keyboard is hidden after each of them, while in text mode it opens only on request.
 * Text-change accessibility events are rewritten as a single character added or removed.
 */
package com.zenvono.ui.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.internal.utils.UtilityWrapper;
import com.zenvono.R;
import com.zenvono.utils.Log;

import java.lang.reflect.Method;

public class DigitsEditText extends EditText {
	/**
	 * Null until the first setDialMode call, so that first call always applies a mode; the
	 * constructor makes it dial mode.
	 */
	private Boolean dialMode = null;
	private Method softInputMethod = null;
	
	public DigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialMode(true, false);
	}
	
	public DigitsEditText(Context context) {
		this(context, null);
	}
	
	public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	/**
	 * Input type and text size change only when the mode flips, but the keyboard is updated on
	 * every call. Calling again with the same mode and forceOpen true therefore still opens the
	 * keyboard in text mode.
	 */
	public synchronized void setDialMode(boolean enable, boolean forceOpen) {
		if (dialMode == null || dialMode.booleanValue() != enable) {
			dialMode = enable;
			applySoftInputShown(!dialMode);
			if (dialMode) {
				setRawInputType(InputType.TYPE_CLASS_PHONE);
				
				// Set the text size in pixel, we do not want a user font size
				// preference to influence it
				setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
						.getDimension(R.dimen.dialpad_digits_text_size));
			}
			else {
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				// A 16 sp size, unlike the pixel size of dial mode, follows the user's font scale.
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			}
		}
		updateSoftInput(forceOpen);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		Log.debug("DigitsEditText", "onFocusChanged focused " + focused);
		if (focused) {
			updateSoftInput(false);
		}
		else {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				if (imm.isActive(this)) {
					// Leaving the field closes the keyboard only if this view holds the active
					// input connection.
					imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = super.onTouchEvent(event);
		updateSoftInput(false);
		return res;
	}
	
	/**
	 * In dial mode the keyboard is never left open; in text mode it is shown only when forceOpen
	 * is set and is never hidden here.
	 */
	private void updateSoftInput(boolean forceOpen) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (dialMode) {
				if (imm.isActive(this)) {
					imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
				}
			}
			else {
				if (forceOpen) {
					imm.showSoftInput(this, 0);
				}
			}
		}
	}
	
	@Override
	public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
		// Focus announcements are dropped entirely.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
			return;
		}
		
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
			final int fromIndex = event.getAddedCount();
			final int toIndex = event.getRemovedCount();
			// Example with before text "123": typing a digit gives from index 3 with one added,
			// and deleting one gives from index 2 with one removed. Equal counts send nothing.
			final int i = event.getBeforeText().length();
			if (fromIndex > toIndex) {
				event.setRemovedCount(0);
				event.setAddedCount(1);
				event.setFromIndex(i);
			}
			else if (toIndex > fromIndex) {
				event.setRemovedCount(1);
				event.setAddedCount(0);
				event.setFromIndex(i - 1);
			}
			else {
				return;
			}
		}
		
		super.sendAccessibilityEventUnchecked(event);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateSoftInput(false);
	}
	
	/**
	 * With no method held this does nothing; otherwise the method is invoked on this view with the
	 * flag through the wrapper.
	 */
	private void applySoftInputShown(boolean shown) {
		if (softInputMethod != null) {
			UtilityWrapper.safelyInvokeMethod(softInputMethod, this, Boolean.valueOf(shown));
		}
	}
}
