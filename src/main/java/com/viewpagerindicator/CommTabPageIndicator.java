package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's common tab strip over a ViewPager, declared in layouts: one tab per page title, a tap
 * on a tab shows its page and paging selects its tab, as TabPageIndicator does.
 */
public class CommTabPageIndicator extends TabPageIndicator {
	public CommTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
