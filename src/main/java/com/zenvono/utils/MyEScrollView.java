/*
 * A ScrollView that still scrolls on touch but reports every touch event as unconsumed.
 */
package com.zenvono.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyEScrollView extends ScrollView{

	public MyEScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false lets parent views treat the event as unhandled.
		super.onTouchEvent(ev);
		return false;
	}

}
