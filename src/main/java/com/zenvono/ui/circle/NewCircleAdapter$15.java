/*
 * Builds the long-press menu for a media item. It adds a single save entry and records the item's
 * local path and download URL in a context data object for the fragments that own the menu.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.View;

import com.zenvono.R;

class NewCircleAdapter$15 implements View.OnCreateContextMenuListener {
	final String remoteUrl;
	final String localPath;
	final NewCircleAdapter adapter;


	NewCircleAdapter$15(NewCircleAdapter adapter,
                        String localPath, String remoteUrl) {
		this.adapter = adapter;
		this.localPath = localPath;
		this.remoteUrl = remoteUrl;
	}


	public void onCreateContextMenu(ContextMenu menu,
                                    View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
		// The save entry uses group 0 and item id 8.
		menu.add(0, 8, 0, R.string.circle_save);
		CircleFragment$CircleContextData contextData = new CircleFragment$CircleContextData();
		contextData.filePath = localPath;
		contextData.downloadUrl = remoteUrl;
		// Either fragment may be null, and each one that is set receives the same context data
		// object.
		if (adapter.circleFragment != null)
			adapter.circleFragment
					.setCircleContextData(contextData);
		if (adapter.shareInfoFragment != null)
			adapter.shareInfoFragment
					.setCircleContextData(contextData);
	}
}
