/*
 * Binds rows of the app-list cursor to list items. Each bound view gets an EduAppItem tag holding
 * the row's name, type, target (data2) and description, which the fragment's click handlers read
 * back.
 */
package com.zenvono.ui.edu;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.utils.ContactsAsyncHelper;

public class EduAppAdapter extends CursorAdapter {
	
	public EduAppAdapter(Context context) {
		// Starts with no cursor and without auto-requery; the fragment swaps cursors in from its
		// loader.
		super(context, null, false);
		mContext = context;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String account = cursor.getString(cursor.getColumnIndex("type"));
		String uri = cursor.getString(cursor.getColumnIndex("data2"));
		String data = cursor.getString(cursor.getColumnIndex("data"));
		ImageView qc = ((ImageView) view.findViewById(R.id.icon));
		TextView title = (TextView) view.findViewById(R.id.title_and_domain);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		
		EduAppItem item = new EduAppItem();
		item.textResource = name;
		// The data2 column fills both action and to, so either field holds the same target.
		item.action = uri;
		item.type = account;
		item.to = uri;
		item.desc = data;
		view.setTag(item);
		
		title.setText(name);
		desc.setText(data);
		
		if (qc != null) {
			// The icon view is given the target, name and number for its avatar; rows whose layout
			// has no icon view skip this step.
			ContactsAsyncHelper.setAvatarImage(mContext, qc, uri, name, num, null, false, false); 
		}
			
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflator.inflate(R.layout.edu_app_list_item, parent, false);
	}
	
}
