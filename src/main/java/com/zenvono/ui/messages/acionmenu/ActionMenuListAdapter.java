package com.zenvono.ui.messages.acionmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub menus of one menu-bar button, one row with its name each, for the button's popup.
 */
public class ActionMenuListAdapter extends BaseAdapter {

	private List<ActionMenu> items = new ArrayList<ActionMenu>();

	public void setItems(List<ActionMenu> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_menu_popup_item,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).getName());
		return convertView;
	}
}
