/*
 * Shows a String array as dropdown rows, reusing the recycled row view and hiding its image so
 * only the centred title shows. A row's item and id are both its position, so callers map the
 * chosen position back into their own array.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.R;

/**
 * Rows of a title dropdown: one centred text per entry of data (e.g. daily / weekly / monthly
 * log); the row position is the item.
 */
public class TabsMenuAdapter extends BaseAdapter {
	private final Context context;
	private String[] data;

	public TabsMenuAdapter(Context context) {
		this.context = context;
	}

	public void setData(String[] data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no data set the list is empty, so getView is never asked to read a null array.
		return data != null ? data.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.contacts_tab_menu_item, parent, false);
		}
		TextView tv = (TextView) v.findViewById(R.id.contacts_tab_menu_title);
		tv.setText(data[position]);
		tv.setGravity(Gravity.CENTER);
		v.findViewById(R.id.contacts_tab_menu_img).setVisibility(View.GONE);
		return v;
	}
}
