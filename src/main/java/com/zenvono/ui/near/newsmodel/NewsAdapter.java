/*
 * Adapts a list of News entries for an AdapterView, building each row through NewsItemFactory.
 * Each row gets the listener set by setOnNewsViewClickListener, or a no-op one when none is set.
 */
package com.zenvono.ui.near.newsmodel;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	final Context context;
	List<News> items;
	
	public NewsAdapter(Context context, List<News> items) {
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("NewsAdapter", "getView news:"+getItem(position));
		// convertView is never reused, so each call builds a new view; a type the factory does not
		// handle yields a null row.
		INewsView view = NewsItemFactory.createView(context, (News)getItem(position), clickListener == null ? defaultListener : clickListener);
		return view == null ? null : view.createView();
	}

	/**
	 * Keeps views from getting a null listener from this adapter.
	 */
	private final NewsView.OnNewsViewClickListener defaultListener = new NewsView.OnNewsViewClickListener() {
		@Override
		public void onNewsViewClick(View view, NewsType type, Object data) {
		}
	};
	
	public void setItems(List<News> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Null or empty input leaves the current items unchanged but still notifies; with append, 5
	 * existing items plus 3 new ones give 8.
	 */
	public void updateItems(List<News> items, boolean append) {
		if(items != null && items.size() > 0) {
			if(append && this.items != null) {
				// Adds into the same list object passed in earlier, which the caller may still
				// hold.
				this.items.addAll(items);
			} else {
				// Without append, or when no list exists yet, the new list replaces the old one by
				// reference.
				this.items = items;
			}
		}
		
		notifyDataSetChanged();
	}
	
	NewsView.OnNewsViewClickListener clickListener;
	/**
	 * Takes effect at the next getView; rows already built keep the listener they were given.
	 */
	public void setOnNewsViewClickListener(NewsView.OnNewsViewClickListener listener) {
		this.clickListener = listener;
	}
}
