/*
 * Builds the long-press context menu for the description text with one copy item, id 1 in group 0.
 * Each time the menu is built, it records desContent as the adapter's current long-click message.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.View;

import com.zenvono.R;

class NewCircleAdapter$6 implements View.OnCreateContextMenuListener {

	final NewCircleAdapter adapter;
	final String desContent;
	
	NewCircleAdapter$6(NewCircleAdapter adapter, String desContent) {
		this.adapter = adapter;
		this.desContent = desContent;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, R.string.menuitem_copylink);
		adapter.setCurrentLongClickMessage(desContent);
	}
}
