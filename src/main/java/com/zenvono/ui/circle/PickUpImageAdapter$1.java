/*
 * Click handler for one tile in the picked-image grid; it decides between opening the picker and
 * offering removal.
 */
package com.zenvono.ui.circle;

import android.view.View;

class PickUpImageAdapter$1 implements View.OnClickListener {

	final PickUpImageAdapter adapter;
	final int position;
	final String imgPath;
	
	PickUpImageAdapter$1(PickUpImageAdapter adapter, int position, String imgPath) {
		this.adapter = adapter;
		this.position = position;
		this.imgPath = imgPath;
	}

	@Override
	public void onClick(View v) {
		if(adapter.mPickUpImageAction != null){
			// Only the last tile with no path opens the picker, and only while the grid holds 1 to
			// 9 tiles. With 4 tiles and a null last path, the last tile opens the picker and
			// tapping position 1 asks to remove 1. With 10 tiles, the last tile goes to removal.
			if(position == adapter.getCount() - 1 && adapter.getCount() >= 1 && adapter.getCount() <= 9 && imgPath == null){
				adapter.mPickUpImageAction.getCustomPickUpImageDialog();
			}else{
				adapter.mPickUpImageAction.getRemovePickedImageDialog(position);
			}
		}
	}
}
