/*
 * Supplies the rows of the kind popup from a name array set through setItems. It tags each title
 * view with the code of the kind at the same index in activity.kinds, which the activity's click
 * listener reads back to find the chosen kind.
 */
package com.zenvono.ui.near;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;

class SchoolNearCategoryActivity$TabsMenuAdapter extends BaseAdapter {
	final SchoolNearCategoryActivity activity;
	private String[] items;
	
	SchoolNearCategoryActivity$TabsMenuAdapter(SchoolNearCategoryActivity activity) {
		this.activity = activity;
	}
	
	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Until setItems is called the popup shows no rows instead of failing on a null array.
		return items != null ? items.length : 0;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.selector_tabs_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.tabs_item_icon);
		imageView.setVisibility(View.GONE);
		TextView label = (TextView) convertView.findViewById(R.id.tabs_item_title);
		label.setText(items[position]);
		// Relies on items and activity.kinds being in the same order. kindNames is built from
		// kinds index by index, so row 2's tag is the code of kinds.get(2).
		label.setTag(((SchoolNearFragment.Kinds) activity.kinds.get(position)).code);
		label.setGravity(Gravity.CENTER);
		return convertView;
	}
}
