/*
 * Null-tolerant padding getters: each returns the view's padding on one side, or 0 when the view
 * is null.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;

public class ViewPaddingCompat {
	public final static int getLeftPadding(View view) {
		return view != null ? view.getPaddingLeft() : 0;
	}
	
	public final static int getRightPadding(View view) {
		return view != null ? view.getPaddingRight() : 0;
	}
	
	public final static int getTopPadding(View view) {
		return view != null ? view.getPaddingTop() : 0;
	}
	
	public final static int getBottomPadding(View view) {
		return view != null ? view.getPaddingBottom() : 0;
	}

}
