/*
 * Wraps the support-library fragment tab host so that a failure while attaching, adding a tab or
 * switching tabs does not propagate. Each of the three overrides runs the superclass call inside a
 * try block. On any Exception it logs a warning tagged with the method name and finishes the
 * hosting Activity, unless that Activity is already finishing.
 */
package com.zenvono.ui.tab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.zenvono.utils.Log;

public class MyEFragmentTabHost extends FragmentTabHost {

	public MyEFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEFragmentTabHost(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
		} catch (Exception e) {
			Log.warn("MyEFragmentTabHost", "onAttachedToWindow", e);
			// getContext() is cast to Activity here, so the host is expected to be created with an
			// Activity context.
			Activity activity = (Activity) getContext();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@Override
	public void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle args) {
		try {
			super.addTab(tabSpec, cls, args);
		} catch (Exception e) {
			Log.warn("MyEFragmentTabHost", "addTab", e);
			Activity activity = (Activity) getContext();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@Override
	public void onTabChanged(String tag) {
		try {
			super.onTabChanged(tag);
		} catch (Exception e) {
			Log.warn("MyEFragmentTabHost", "onTabChanged", e);
			Activity activity = (Activity) getContext();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

}
