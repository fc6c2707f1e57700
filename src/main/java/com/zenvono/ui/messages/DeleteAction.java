/*
 * Delete button on the action bar; a tap only opens the fragment's confirmation dialog, which does
 * the actual removal.
 */
package com.zenvono.ui.messages;

import android.view.View;

import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;

class DeleteAction extends AbstractAction {
	final PhotoViewFragment fragment;

	public DeleteAction(PhotoViewFragment fragment) {
		super(R.drawable.ab_delete_selector);
		this.fragment = fragment;
	}

	public void performAction(View view) {
		fragment.showDeleteDialog();
	}
}
