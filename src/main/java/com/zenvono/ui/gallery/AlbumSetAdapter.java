/*
 * Fills a list with the folders given by setAlbumSets, with one reused row per folder bound in
 * getView. Until a list is set, or after null is set, getCount reports zero, so the list asks
 * getView for no rows.
 */
package com.zenvono.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvono.R;

import java.util.ArrayList;

/**
 * The photo folders, one row each: the newest photo as cover, the name and the number of photos.
 */
public class AlbumSetAdapter extends BaseAdapter {

	private final Context context;
	private final DisplayImageOptions options;
	private final ImageLoadingListener loadingListener;
	/**
	 * Null until setAlbumSets is called.
	 */
	private ArrayList<LocalAlbumSet> albumSets;

	public AlbumSetAdapter(Context context, DisplayImageOptions options, ImageLoadingListener loadingListener) {
		this.context = context;
		this.options = options;
		this.loadingListener = loadingListener;
	}

	/** A null list shows no rows. */
	public void setAlbumSets(ArrayList<LocalAlbumSet> albumSets) {
		this.albumSets = albumSets;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albumSets != null ? albumSets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return albumSets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is none to reuse. A reused row still shows the old
			// folder until it is bound again below.
			convertView = LayoutInflater.from(context).inflate(R.layout.album_set_list_item, parent, false);
		}
		LocalAlbumSet set = albumSets.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_set_cover);
		// A folder without a cover path has its image cleared, so a reused row does not keep the
		// previous folder's cover.
		if (set.path != null) {
			ImageLoader.getInstance().displayImage("file://" + set.path, cover, options, loadingListener);
		} else {
			cover.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.album_set_name)).setText(set.name);
		((TextView) convertView.findViewById(R.id.album_set_count)).setText(String.valueOf(set.count));
		return convertView;
	}
}
