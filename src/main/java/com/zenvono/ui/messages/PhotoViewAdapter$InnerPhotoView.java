package com.zenvono.ui.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenvono.utils.HttpMessageUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * this class is used to hold a imageview. {@link Bitmap} must be released
 * manually. be attached to ImageView. Adaptor just take it as a simple View.
 * Fragment should take care of release to avoid OOM.
 */
public class PhotoViewAdapter$InnerPhotoView extends PhotoView {
	int size;
	Bitmap bitmap;
	String path;
	Bitmap oldBitmap;
	PhotoViewAdapter$RotateCallback rotateCallback;
	private boolean placeholder;

	public PhotoViewAdapter$InnerPhotoView(Context context, PhotoViewAdapter$RotateCallback callback,
			int size) {
		super(context);
		rotateCallback = callback;
		this.size = size;
	}

	public void showImage(String path, Bitmap bitmap, boolean needLoadingImage) {
		this.path = path;
		// A placeholder keeps bitmap null, and release skips recycling for it.
		placeholder = needLoadingImage;
		if (placeholder) {
			setImageResource(com.zenvono.R.drawable.pic_placeholder);
			this.bitmap = null;
		} else {
			setImageBitmap(bitmap);
			this.bitmap = bitmap;
		}
	}

	/**
	 * this method must be called by the one who manage this View. The
	 * recommended place to call this method is Fragment. because of the recycle
	 * bitmap, this view must not be used after called this method
	 */
	public void release() {
		if(!placeholder)
		{
			if (this.bitmap != null && !this.bitmap.isRecycled())
			{
				this.bitmap.recycle();
			}
			this.bitmap = null;
		}
		this.path = null;
		this.rotateCallback = null;
	}

	public void rotateImage(final int position) {
		if(!placeholder)
		{
			// Placeholder views are never rotated. Start and end callbacks run on the UI thread,
			// around the background work.
			final PhotoViewAdapter$InnerPhotoView view = this;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (rotateCallback != null) {
						rotateCallback.onRotateStart(view, position);
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					String outputPath = PhotoViewAdapter.getRotatedPath(
							view.getContext(), view.path, position);

					Bitmap bitmap = null;
					// A file already at outputPath is loaded scaled to size; otherwise the current
					// bitmap is turned 90 degrees and saved as JPEG there.
					if (!(new File(outputPath)).exists()) {
						bitmap = HttpMessageUtils.rotateBitmap(view.bitmap, 90);
						HttpMessageUtils.saveJpegMaxQuality(bitmap, outputPath);
					} else {
						bitmap = HttpMessageUtils.loadScaledBitmapWithSize(
								outputPath, false, view.size);
					}

					// The previous bitmap is kept until onPostExecute, so it is recycled only
					// after the view shows the new one.
					view.oldBitmap = view.bitmap;
					view.bitmap = bitmap;
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (rotateCallback != null) {
						rotateCallback.onRotateEnd(view, position);
					}
					view.setImageBitmap(view.bitmap);
					if (view.oldBitmap != null && !view.oldBitmap.isRecycled()) {
						view.oldBitmap.recycle();
						view.oldBitmap = null;
					}
				}
			}.execute();
		}
	}
}
