/*
 * Shows the photos given by setAlbums as a grid and keeps each photo's check state in its own
 * selected flag. setSelectedPaths rebuilds those flags from a list of paths. The check boxes then
 * keep the flags in step with the callback, which holds the selection and decides when it is full.
 * Rows are reused, so each getView binds the image, the click target and the check box again.
 */
package com.zenvono.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvono.R;

import java.util.ArrayList;

/**
 * The photos of one folder as a grid. A tap on a photo goes to the callback (preview or crop); when
 * checkable, each photo's check box adds it to or removes it from the callback's selection, and a
 * photo is not added while the selection is full.
 */
public class AlbumAdapter extends BaseAdapter {

	/** The screen that keeps the selection. */
	public interface ActionCallback {
		void addImage(String imagePath);

		void removeImage(String imagePath);

		void onAlbumClick(int position, ArrayList<LocalAlbum> allAlbums, View view);

		boolean isSelectionFull();

		void showMaxCountToast();
	}

	private final Context context;
	private final DisplayImageOptions options;
	private final ImageLoadingListener loadingListener;
	private final boolean checkable;
	private final ActionCallback callback;
	/**
	 * Never null, since setAlbums puts an empty list in place of null, so getCount and getView
	 * need no null check.
	 */
	private ArrayList<LocalAlbum> albums = new ArrayList<LocalAlbum>();

	public AlbumAdapter(Context context, DisplayImageOptions options, ImageLoadingListener loadingListener,
			boolean checkable, ActionCallback callback) {
		this.context = context;
		this.options = options;
		this.loadingListener = loadingListener;
		this.checkable = checkable;
		this.callback = callback;
	}

	public void setAlbums(ArrayList<LocalAlbum> albums) {
		this.albums = albums != null ? albums : new ArrayList<LocalAlbum>();
		notifyDataSetChanged();
	}

	/** Marks exactly the photos whose paths are in selectedPaths. */
	public void setSelectedPaths(ArrayList<String> selectedPaths) {
		for (LocalAlbum album : albums) {
			// A null list clears every mark.
			album.selected = selectedPaths != null && selectedPaths.contains(album.path);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.album_grid_item, parent, false);
		}
		final LocalAlbum album = albums.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.album_image);
		ImageLoader.getInstance().displayImage("file://" + album.path, imageView, options, loadingListener);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the whole list, not only this photo, with the tapped index into it.
				callback.onAlbumClick(position, albums, v);
			}
		});

		final SimpleCheckBox checkBox = (SimpleCheckBox) convertView.findViewById(R.id.album_check);
		checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
		// The old listener comes off before setChecked. Otherwise, restoring the state of a reused
		// row would fire the previous photo's listener and add or remove that photo.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setImageResources(R.drawable.album_checked, R.drawable.album_unchecked);
		checkBox.setChecked(album.selected);
		checkBox.setOnCheckedChangeListener(new SimpleCheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SimpleCheckBox box, boolean isChecked) {
				if (isChecked && callback.isSelectionFull()) {
					// If this call fires the listener again with false, that call returns at the
					// next check, because the flag is still false.
					box.setChecked(false);
					callback.showMaxCountToast();
					return;
				}
				// Skips calls that leave the flag as it is, so this listener never adds or removes
				// the same path twice in a row.
				if (album.selected == isChecked) {
					return;
				}
				album.selected = isChecked;
				if (isChecked) {
					callback.addImage(album.path);
				} else {
					callback.removeImage(album.path);
				}
			}
		});
		return convertView;
	}
}
