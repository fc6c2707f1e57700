/*
 * Backs a grid of picked images with a list of ImageUtil entries. getView builds each tile and
 * shows a thumbnail from the entry's local path, or a placeholder when that path is null. It also
 * attaches a click handler carrying the position and path to the host's action listener.
 * setImageData swaps the list and refreshes the grid. Taps do nothing until a listener is
 * registered.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.ui.gallery.ImageChooserActivity;

import java.util.ArrayList;
import java.util.List;

public class PickUpImageAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater = null;
	/**
	 * Starts empty, so getCount is 0 when the adapter is built with only a Context.
	 */
	private List<ImageUtil> mImageData = new ArrayList<ImageUtil>();
	private Context mContext;
	PickUpImageAdapter$OnPickUpImageAction  mPickUpImageAction = null;

	public PickUpImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public PickUpImageAdapter(Context context, List<ImageUtil> data) {
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so the caller's later edits show up after a refresh.
		mImageData = data;
		mContext = context;
	}
	
	public void setOnPickUpImageActionListener(PickUpImageAdapter$OnPickUpImageAction onPickUpImageAction){
		this.mPickUpImageAction = onPickUpImageAction;
	}

	@Override
	public int getCount() {
		return mImageData.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup container) {
		// A new tile is inflated on every call and convertView is ignored, so tiles are never
		// recycled.
		convertView = mInflater.inflate(R.layout.pickup_image_item, null);

		ImageView image = (ImageView) convertView.findViewById(R.id.iv_icon);
		final String url = ((ImageUtil) getItem(position)).getLocalImagePath();
		image.setOnClickListener(new PickUpImageAdapter$1(this, position, url));
		// A null path marks the placeholder tile, which the click handler treats as the add button
		// when it is last.
		if (url != null) {
			ImageChooserActivity.displayThumbnail(url, image);
		} else {
			image.setImageResource(R.drawable.circle_new_image);
		}
		return convertView;
	}

	public void setImageData(List<ImageUtil> data) {
		this.mImageData = data;
		notifyDataSetChanged();
	}
}
