package com.zenvono.ui.messages;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.models.CallerInfo;
import com.zenvono.ui.circle.CircleMessages;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;

/**
 * The circle notices (comments, likes and the like on the user's posts) about one user, newest
 * first, as the chat shows them one by one. CIRCLE_USER names the user who acted; CIRCLE_TYPE is
 * the box of the notices to list (received ones).
 */
public class MessageInfoCircle extends SherlockFragmentActivity {

	public static final String CIRCLE_USER = "circle_user";
	public static final String CIRCLE_TYPE = "circle_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expression_list);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.circle_notices_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.title_back));
		((TextView) findViewById(android.R.id.empty)).setText(R.string.circle_notices_empty);

		String user = getIntent().getStringExtra(CIRCLE_USER);
		int type = getIntent().getIntExtra(CIRCLE_TYPE, SipMessage.MESSAGE_INBOX);
		final ArrayList<CircleMessages> notices = new ArrayList<CircleMessages>();
		Cursor cursor = SipMessage.getProxy().query(this, new String[] { "body" },
				"mime_type=? AND type=? AND current_username=?",
				new String[] { "text/circle", String.valueOf(type), SipProfile.getCurrentAccountUsername(this) },
				"date DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					CircleMessages notice = JsonHelper.parseObject(cursor.getString(0), CircleMessages.class);
					if (notice != null && (user == null || user.equals(notice.getUser()))) {
						notices.add(notice);
					}
				}
			} finally {
				cursor.close();
			}
		}
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(new ArrayAdapter<CircleMessages>(this, 0, notices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.tt_circle_noti_layout, parent,
							false);
				}
				CircleMessages notice = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_title)).setText(notice.getDesc());
				((TextView) convertView.findViewById(R.id.content)).setText(notice.getBody());
				CallerInfo info = CallerInfo.getCallerInfoFromSipUri(getContext(), notice.getUser(), 0L, true, true);
				ContactsAsyncHelper.setCallerImage(getContext(), (ImageView) convertView.findViewById(R.id.contact_photo),
						info, false);
				return convertView;
			}
		});
	}
}
