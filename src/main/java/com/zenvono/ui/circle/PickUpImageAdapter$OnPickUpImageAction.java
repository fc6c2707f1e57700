/*
 * Host callbacks for the image grid: open the chooser, or confirm removing the tile at a position.
 */
package com.zenvono.ui.circle;

public interface PickUpImageAdapter$OnPickUpImageAction {
	void getCustomPickUpImageDialog();//选择照片dialog，加号操作
	void getRemovePickedImageDialog(int position);
}
