/*
 * Supplies the rows for the script list, one per scriptListShow entry. getView picks one of three
 * layouts by the entry's type and writes scriptName into that layout's single TextView. The
 * fragment swaps in a new list through setScriptList and then calls notifyDataSetChanged. Each row
 * view carries its entry as its tag, which the fragment's click handler reads back.
 */
package com.zenvono.ui.edu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.R;

import java.util.ArrayList;
import java.util.List;

public class EduScriptAdapter extends BaseAdapter {
	private final int VIEW_TYPE_ZERO = 0;
	private final int VIEW_TYPE_ONE = 1;
	private final int VIEW_TYPE_TWO = 2;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 until the fragment delivers loader results.
	 */
	private List<EduScriptFragment.scriptListShow> m_scriptListShowShowObject = new ArrayList<EduScriptFragment.scriptListShow>();

	public EduScriptAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
	}

	public EduScriptAdapter(Context context,
			List<EduScriptFragment.scriptListShow> m_scriptListShowShowObject) {
		super();
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list reference instead of a copy, so later changes to that list show
		// up after notifyDataSetChanged.
		this.m_scriptListShowShowObject = m_scriptListShowShowObject;
	}

	@Override
	public int getCount() {
		return m_scriptListShowShowObject.size();
	}

	@Override
	public Object getItem(int position) {
		return m_scriptListShowShowObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an entry when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EduScriptFragment.scriptListShow emails = m_scriptListShowShowObject.get(position);

		// Type 0 is a category title, 1 an app and 2 a link. A fresh view is inflated on every
		// call.
		switch (emails.type) {
		case 0:// 分类标题
		{
			convertView = inflater.inflate(R.layout.edu_script_list_title, null);
			ViewHolder0 holder = new ViewHolder0();
			holder.titleName = (TextView) convertView
					.findViewById(R.id.edu_script_list_title_titleName);
			holder.titleName.setText(emails.scriptName);
			break;
		}
		case 1:// 业务
		{
			convertView = inflater.inflate(R.layout.edu_script_list_app, null);
			ViewHolder1 holder = new ViewHolder1();
			holder.appName = (TextView) convertView
					.findViewById(R.id.edu_script_list_app_appName);
			holder.appName.setText(emails.scriptName);
			break;
		}
		case 2:// 链接
		{
			convertView = inflater.inflate(R.layout.edu_script_list_url, null);
			ViewHolder2 holder = new ViewHolder2();
			holder.urlAddress = (TextView) convertView
					.findViewById(R.id.edu_script_list_url_urlAddress);
			holder.urlAddress.setText(emails.scriptName);
			break;
		}
		}
		// The whole entry is stored as the tag so the fragment's click listener can recover
		// action, param and scriptName from the clicked view.
		convertView.setTag(emails);
		return convertView;

	}

	/**
	 * Only replaces the reference and sends no change notification, so the caller must call
	 * notifyDataSetChanged, as onLoadFinished does.
	 */
	public void setScriptList(List<EduScriptFragment.scriptListShow> list) {
		m_scriptListShowShowObject = list;
	}

	class ViewHolder0 {
		TextView titleName;
	}

	class ViewHolder1 {
		TextView appName;
	}

	class ViewHolder2 {
		TextView urlAddress;
	}

}
