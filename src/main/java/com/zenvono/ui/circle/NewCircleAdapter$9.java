/*
 * Adds the same copy item, id 1 in group 0, for another piece of text. It stores strContent as the
 * adapter's current long-click message each time the menu is built.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.View;

import com.zenvono.R;

class NewCircleAdapter$9 implements View.OnCreateContextMenuListener {

	final NewCircleAdapter adapter;
	final String strContent;
	
	NewCircleAdapter$9(NewCircleAdapter adapter, String strContent) {
		this.adapter = adapter;
		this.strContent = strContent;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, R.string.menuitem_copylink);
		adapter.setCurrentLongClickMessage(strContent);
	}
}
