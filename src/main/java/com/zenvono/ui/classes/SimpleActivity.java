/*
 * Base activity that builds a screen from an action bar and a content frame, with the title and
 * content layout supplied by overridable hooks. onCreate loads the shared layout, installs a back
 * action that calls closeActivity, and sets the title if getTitleResId returns nonzero. It then
 * inflates getContentLayoutId's layout into the frame and hands that view to onContentViewCreated.
 * The soft keyboard is hidden both on close and in onStop.
 */
package com.zenvono.ui.classes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.utils.edittext.InputMethodUtils;

public class SimpleActivity extends SherlockFragmentActivity {

	protected ActionBar actionBar;

	protected SimpleActivity$BackToMainTabAction backAction = new SimpleActivity$BackToMainTabAction(this);
	protected FrameLayout contentFrame;

	public Context context;

	/**
	 * Buttons are added only after onCreate has found the action bar, and a null listener adds
	 * nothing.
	 */
	protected void addActionBarButton(int resId, final SimpleActivity$ActionBarButtonListener listener) {
		if (actionBar != null && listener != null) {
			actionBar.addButtonAction(new SimpleActivity$ActionBarButton(this, resId, listener));
		}
	}

	protected void closeActivity() {
		InputMethodUtils.hideSoftInput(context, contentFrame);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before anything below uses context, including the inflater lookup and later
		// closeActivity calls.
		context = this;
		setContentView(R.layout.activity_simple);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		contentFrame = (FrameLayout) findViewById(R.id.frame_content);
		actionBar.setHomeAction(backAction);
		int titleResId = getTitleResId();
		// Zero is the hook's default and leaves the title unset.
		if (titleResId != 0) {
			actionBar.setTitle(titleResId);
		}
		int contentResId = getContentLayoutId();
		// With the default zero nothing is inflated and onContentViewCreated is never called, so
		// subclasses that need views must return a layout.
		if (contentResId != 0) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View content = inflater.inflate(contentResId, null);
			contentFrame.addView(content);
			// Runs after the view is attached to the frame, so the activity's findViewById can
			// already reach its children.
			onContentViewCreated(content);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		InputMethodUtils.hideSoftInput(context, contentFrame);
	}

	protected void onContentViewCreated(View content) {

	}

	protected int getTitleResId() {
		return 0;
	}

	protected int getContentLayoutId() {
		return 0;
	}

}
