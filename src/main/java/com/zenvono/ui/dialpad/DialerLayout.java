/*
 * Sizes the dialer's children before each measure pass. It works out what share of the height the
 * digits weight would give, then switches the edit container between a weighted size and a fixed
 * height. On tall screens it pins the edit container, dialpad and menu to fixed heights and shows
 * the empty view. mListForced records whether that tall-screen layout was applied, setListLocked
 * blocks it, and the listener is told each time the forced state flips.
 */
package com.zenvono.ui.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvono.R;
import com.zenvono.utils.Log;

public class DialerLayout extends LinearLayout {
	
	/**
	 * Called from inside onMeasure, before the parent measure runs, whenever the forced state
	 * differs from the previous pass.
	 */
	public interface OnAutoCompleteListVisibilityChangedListener {
		void onAutoCompleteListVisibilityChanged();
	}
	
	/**
	 * Share of the height given to the digits weight; for example, weight sums of 6, 1 and 1 give
	 * 6/8 = 0.75.
	 */
	private float mWeightRatio;
	private boolean mListLocked = false;
	private boolean mListForced = false;
	private OnAutoCompleteListVisibilityChangedListener mListener;
	
	public DialerLayout(Context context) {
		super(context);
		computeWeightRatio();
	}
	
	public DialerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		computeWeightRatio();
	}
	
	public void setVisibilityChangedListener(OnAutoCompleteListVisibilityChangedListener l) {
		mListener = l;
	}
	
	/**
	 * Read once at construction from integer resources; the float division keeps 6/8 from becoming
	 * 0 as it would in integer division.
	 */
	private void computeWeightRatio() {
		int digitsWeightSum = getResources().getInteger(R.integer.digits_weight_sum);
		int digitsContentSum = digitsWeightSum
				+ getResources().getInteger(R.integer.menu_weight_sum)
				+ getResources().getInteger(
						R.integer.dialer_edit_container_weight_sum);
		mWeightRatio = (digitsWeightSum * 1.0f) / (digitsContentSum * 1.0f);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		float heightDensityPixel = height;
		float heightDensity = getResources().getDisplayMetrics().density;
		
		View digits = findViewById(R.id.edit_container);
		if (digits != null) {
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) digits.getLayoutParams();
			boolean isLandscape = false;
			if (digits instanceof LinearLayout) {
				// True when the edit container's own orientation is anything other than horizontal
				// (value 0).
				isLandscape = ((LinearLayout) digits).getOrientation() != 0;
			}
			// With density 2, a 100 px height and ratio 0.75, 75 px is below 86 px. The container
			// then gets a fixed 86 px height (orientation 0), or keeps its weight with its other
			// dimension untouched.
			if (heightDensityPixel * mWeightRatio < 43f * heightDensity) {
				if (!isLandscape) {
					layout.height = (int)(43f * heightDensity);
					layout.weight = 0f;
				}
				else {
					layout.weight = getResources().getInteger(R.integer.digits_weight_sum);
				}
			}
			else {
				if (!isLandscape) {
					layout.height = 0;
				}
				else {
					layout.width = 0;
				}
				layout.weight = getResources().getInteger(R.integer.digits_weight_sum);
			}
			digits.setLayoutParams(layout);
		}
		
		// On tall screens give fixed heights so that the list gets room
		boolean preForcedStates = mListForced;
		// Runs after the adjustment above, so on tall screens its 100 dp edit height replaces that
		// adjustment; 700 dp is 1400 px at density 2.
		if (!mListLocked && heightDensityPixel > (700f * heightDensity)) {
			Log.debug("DialerLayout", "We force height to show list");
			mListForced = true;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int id = child.getId();
				if (id == R.id.edit_container) {
					LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) child.getLayoutParams();
					layout.height = (int)(100f * heightDensity);
					layout.weight = 0f;
					child.setLayoutParams(layout);
				}
				else if (id == R.id.dialpad_container) {
					LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) child.getLayoutParams();
					layout.height = (int)(340f * heightDensity);
					layout.weight = 0f;
					child.setLayoutParams(layout);
				}
				else if (id == R.id.menu) {
					LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) child.getLayoutParams();
					layout.height = (int)(100f * heightDensity);
					layout.weight = 0f;
					child.setLayoutParams(layout);
				}
				else if (id == R.id.empty) {
					child.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			mListForced = false;
		}
		
		if (preForcedStates != mListForced && mListener != null) {
			mListener.onAutoCompleteListVisibilityChanged();
		}
		// Called last so the layout params changed above take effect in this same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * While locked, each measure clears the forced state instead of applying it.
	 */
	public void setListLocked(boolean lock) {
		mListLocked = lock;
	}
	
	public boolean isListForced() {
		return mListForced;
	}
}
