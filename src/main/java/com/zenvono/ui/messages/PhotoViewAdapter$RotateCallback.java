package com.zenvono.ui.messages;

/**
 * user can implement this interface to do something when images are rotated.
 * each view must have at most one callback at anytime. each Callback implement
 * should check the view.
 */
public interface PhotoViewAdapter$RotateCallback {
	/**
	 * onRotateStart fires before the background work, onRotateEnd after it, both on the UI thread.
	 */
	public void onRotateStart(PhotoViewAdapter$InnerPhotoView view, int position);

	public void onRotateEnd(PhotoViewAdapter$InnerPhotoView view, int position);
}
