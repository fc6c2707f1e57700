/*
 * Pager adapter that builds one page per path: paths ending in .mdat or .mp4 become
 * SightVideoDisplayContainerView pages, and every other path becomes a
 * PhotoViewAdapter$InnerPhotoView showing a scaled bitmap, or a placeholder when the file is
 * missing. An optional per-position rotations array picks a cached rotated copy, located by
 * getRotatedPath. destroyItem recycles bitmaps or pauses video, and getItemPosition makes every
 * page rebuild after notifyDataSetChanged. Set primaryPosition before the pages are created,
 * because auto-play and the missing-file toast both read it.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayContainerView;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class PhotoViewAdapter extends PagerAdapter {

	/**
	 * Target size passed both to loadScaledBitmapWithSize and to each InnerPhotoView for its own
	 * rotated loads.
	 */
	private int imageSize = 0;
	private ArrayList<String> paths;
	/**
	 * Indexed by page position, so when non-null it needs at least getCount entries; a value above
	 * zero selects a rotated copy.
	 */
	private int[] rotations;
	private PhotoViewAdapter$RotateCallback rotateCallback;
	private View primaryView;
	private int primaryPosition;
	/**
	 * Stays true once set, so only the first video page built at the primary position auto-plays,
	 * once for the adapter's lifetime.
	 */
	private boolean autoPlayed = false;
	OnPhotoTapListener photoTapListener;
	/**
	 * Without rotations or a callback, every image is loaded from its own path.
	 */
	PhotoViewAdapter(ArrayList<String> paths, int imageSize) {
		super();
		this.paths = paths;
		this.imageSize = imageSize;
		this.rotations= null;
		rotateCallback = null;
	}

	PhotoViewAdapter(ArrayList<String> paths, int imageSize,int[] rotations,PhotoViewAdapter$RotateCallback rotateCallback) {
		super();
		this.paths = paths;
		this.imageSize = imageSize;
		this.rotations = rotations;
		this.rotateCallback = rotateCallback;
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createView(container, position);
	}

	public View createView(ViewGroup container, int position) {
		String path = paths.get(position);
		
		if (!TextUtils.isEmpty(path) && (path.endsWith(".mdat") || path.endsWith(".mp4"))) {
			SightVideoDisplayContainerView videoView = new SightVideoDisplayContainerView(container.getContext());
			if (getPrimaryPosition() == position && !autoPlayed) {
				videoView.shouldAutoPlayOnce();
				autoPlayed = true;
			}
			// For example "/a/clip.mp4" gives "/a/clip.mtdat"; the endsWith check guarantees a dot
			// exists, and the thumbnail is null when that file is missing.
			String thumbnailPath = path.substring(0, path.lastIndexOf(".")) + ".mtdat";
			if (!new File(thumbnailPath).exists()) {
				thumbnailPath = null;
			}
			videoView.setThumbnailPath(thumbnailPath);
			videoView.setDataSource(path);
			container.addView(videoView);
			
			return videoView;
		} else {
			PhotoViewAdapter$InnerPhotoView innerView = new PhotoViewAdapter$InnerPhotoView(container.getContext(),
					rotateCallback,imageSize);
			innerView.setOnPhotoTapListener(photoTapListener);
			try {
				String picturePath = null;
				// For example rotations[3] = 90 loads cache/.tmp/<hash of path>.90 instead of the
				// original file.
				if (rotations != null && rotations[position] > 0) {
					 picturePath = getRotatedPath(container.getContext(), paths.get(position),
							rotations[position]);
				} else {
					picturePath = paths.get(position);
				}
				
				if (new File(picturePath).exists()) {
					Bitmap bitmap = HttpMessageUtils.loadScaledBitmapWithSize(picturePath,
							true, imageSize);
					// The original path, not the rotated one, is stored so that later rotations
					// derive their cache names from the same source.
					innerView.showImage(paths.get(position), bitmap, false);
				} else {
					// Only the visible page shows the toast, so neighbouring pages built in
					// advance stay silent.
					if (position == getPrimaryPosition()) {
						ToastHelper.show(container.getContext(),
								com.zenvono.R.string.pic_not_find, 1);
					}
					innerView.showImage(paths.get(position), null, true);
				}

			} catch (OutOfMemoryError e) {
				// The view is still added below, without an image, so the pager keeps one page per
				// position.
				ToastHelper.show(container.getContext(),
						com.zenvono.R.string.photo_view_oom, 1);
				Log.error("PhotoViewFragment", "getView OutOfMemoryError");
			}

			container.addView(innerView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return innerView;
		}
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		// release recycles the bitmap, so a destroyed view must not be reused.
		if (v instanceof PhotoViewAdapter$InnerPhotoView) {
			((PhotoViewAdapter$InnerPhotoView) v).release();
		} else if (v instanceof SightVideoDisplayContainerView) {
			((SightVideoDisplayContainerView)v).pause();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Only the view is tracked here; primaryPosition changes only through setPrimaryPosition.
		primaryView = (View) object;
	}
	
	public View getPrimaryView() {
		return primaryView;
	}
	
	public int getPrimaryPosition() {
		return primaryPosition;
	}
	
	public int setPrimaryPosition(int primaryPosition) {
		this.primaryPosition = primaryPosition;
		return primaryPosition;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		// which reloads images and rotations.
		return POSITION_NONE;
	}
	
	/**
	 * create a new path for rotated bitmap. actually it is just a path, file
	 * has not be created.
	 * 
	 * @param context
	 *            current configuration
	 * @param path
	 *            path of original file
	 * @param degrees
	 *            rotate degrees
	 * @return rotatedfile absolute path
	 */
	public static String getRotatedPath(Context context, String path,
			int degrees) {
		// With zero degrees the original path is returned unchanged. Otherwise the name is the
		// path's hashCode plus the degrees as extension, so the same path and angle always map to
		// the same cached file. The .tmp directory is created as a side effect.
		if (degrees != 0) {
			File cache = StorageUtils.getCacheDirectory(context);
			File tmpDir = new File(cache.getAbsolutePath() + File.separator
					+ ".tmp");
			if (!tmpDir.exists()) {
				tmpDir.mkdirs();
			}
			String filename = Integer.toString(path.hashCode());
			File file = new File(tmpDir.getAbsolutePath() + File.separator
					+ filename + "." + degrees);
			path = file.getAbsolutePath();
		}
		return path;
	}

	public void setPhotoTapListener(OnPhotoTapListener photoTapListener) {
		// The listener is given to image views only when they are created, so pages that already
		// exist keep the previous one.
		this.photoTapListener = photoTapListener;
	}
}
