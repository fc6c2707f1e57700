package com.zenvono.ui.rtmp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the live video's danmaku comments, newest at the bottom, shown beside the video in
 * fullscreen. Comments are collected from the time the fragment is made, whether it shows or not.
 */
public class DmListFragment extends SherlockFragment {

	private final DmAdapter adapter = new DmAdapter();

	public static DmListFragment newInstance() {
		return new DmListFragment();
	}

	/** Shows the list in the container, or takes it away when it shows. */
	public static void toggle(SherlockFragmentActivity activity, int containerId, DmListFragment fragment) {
		if (activity == null || fragment == null) {
			return;
		}
		if (fragment.isAdded()) {
			hide(activity, fragment);
		} else {
			FragmentManager fm = activity.getSupportFragmentManager();
			fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	public static void hide(SherlockFragmentActivity activity, DmListFragment fragment) {
		if (activity == null || fragment == null || !fragment.isAdded()) {
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	/** Adds one comment; text with embedded images is added once its images are loaded. */
	public void addDanmaku(String danmaku) {
		DanmakuHelper.addDanmakuToAdapter(adapter, danmaku);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dm_list_fragment, container, false);
		ListView list = (ListView) v.findViewById(R.id.dm_list);
		list.setEmptyView(v.findViewById(R.id.dm_list_empty));
		list.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			list.setSelection(adapter.getCount() - 1);
		}
		return v;
	}

	/** The comments, each a line of (possibly spanned) text. */
	public static class DmAdapter extends BaseAdapter {
		private final List<CharSequence> items = new ArrayList<CharSequence>();

		public void addItem(CharSequence item) {
			items.add(item);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public CharSequence getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.dm_list_item, parent, false));
			v.setText(items.get(position));
			return v;
		}
	}
}
