/*
 * Action-bar done button for selection mode, drawn from a drawable and text label passed in by the
 * caller rather than from a string resource. A tap hands the selected images back with RESULT_OK.
 * When nothing was picked at all, it picks the page currently shown. In every other case it
 * cancels, still passing the selection result along.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.view.View;

import com.markupartist.android.widget.ActionBar.Action;

class FinishAction implements Action {
	final PhotoViewFragment fragment;
	private int drawable;
	private String label;

	public FinishAction(PhotoViewFragment fragment, int drawable, String label) {
		this.fragment = fragment;
		this.drawable = drawable;
		this.label = label;
	}

	public int getDrawable() {
		return this.drawable;
	}

	public int getStringResId() {
		return 0;
	}

	public String getString() {
		return this.label;
	}

	public boolean performLongClickAction(View view) {
		return false;
	}

	public void performAction(View view) {

		int selectedCount = fragment.selectedImages.size();

		Activity activity = fragment.getActivity();
		if (selectedCount > 0) {
			activity.setResult(Activity.RESULT_OK, fragment.buildSelectionResult());
			activity.finish();
		} else {
			// User hasn't selected any image, then simply use
			// current item.
			if (fragment.baseCount == 0 && fragment.selectedImages.size() == 0) {
				fragment.selectedImages.add(fragment.imagePaths.get(fragment.viewPager.getCurrentItem()));
				activity.setResult(Activity.RESULT_OK, fragment.buildSelectionResult());
				activity.finish();
			} else {
				activity.setResult(Activity.RESULT_CANCELED, fragment.buildSelectionResult());
				activity.finish();
			}
		}
	}
}
