package com.zenvono.ui.messages;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.HttpMessageUtils;

/**
 * The rows of the conversation list, one per thread of the current account as the threads query
 * returns them (pinned threads first). Each row keeps a ConversationListItemViews in its tag, which
 * the list fragment reads to open, pin or delete the thread.
 */
public class ConverstationsAdapter extends ResourceCursorAdapter {

	/**
	 * The views of a row and the thread it shows. username is the other party's full SIP address,
	 * usernameKey the thread's key in the conversations table (the other party's user name).
	 */
	public static class ConversationListItemViews {
		ImageView avatar;
		TextView name;
		TextView snippet;
		TextView date;
		TextView unread;
		View topMark;
		View muteMark;

		String username;
		String usernameKey;
		int messageCount;
		boolean alwaysTop;

		/** The other party's user name, without scheme, host or caller id. */
		public String getUsername() {
			return SipUri.getUserName(username);
		}

		public String getUsernameKey() {
			return usernameKey;
		}

		public boolean isAlwaysTop() {
			return alwaysTop;
		}
	}

	public ConverstationsAdapter(Context context, Cursor c) {
		super(context, R.layout.conversation_list_item, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		ConversationListItemViews views = new ConversationListItemViews();
		views.avatar = (ImageView) view.findViewById(R.id.contact_photo);
		views.name = (TextView) view.findViewById(R.id.from);
		views.snippet = (TextView) view.findViewById(R.id.subject);
		views.date = (TextView) view.findViewById(R.id.date);
		views.unread = (TextView) view.findViewById(R.id.unread_count);
		views.topMark = view.findViewById(R.id.top_mark);
		views.muteMark = view.findViewById(R.id.mute_mark);
		view.setTag(views);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ConversationListItemViews views = (ConversationListItemViews) view.getTag();
		Conversation thread = Conversation.readFromCursor2(cursor);
		if (thread == null) {
			return;
		}
		String key = thread.getUsername();
		SipProfile account = SipProfile.getActiveProfile(context);
		views.usernameKey = key;
		views.username = account != null ? SipUri.getSipUriByUserName(account, key) : key;
		views.messageCount = thread.getMessageCount();
		views.alwaysTop = thread.getAlwaysTop() == 1;

		CallerInfo info = CallerInfo.getCallerInfo(context, views.username);
		views.name.setText(info != null && !TextUtils.isEmpty(info.name) ? info.name
				: SipUri.getDisplayedSimpleContact(views.username));
		ContactsAsyncHelper.setCallerImage(context, views.avatar, info, true);

		// In a group thread the snippet names the member who wrote the last message.
		String groupFrom = thread.getGroupFrom();
		views.snippet.setText(HttpMessageUtils.buildThreadSnippet(key, thread.getMessageType(),
				thread.getMessageText() == null ? "" : thread.getMessageText(), context, 1,
				TextUtils.isEmpty(groupFrom) ? null : groupFrom));
		views.date.setText(DateUtils.getRelativeTimeSpanString(thread.getTimestamp(),
				System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

		int unread = thread.getUnreadCount();
		if (unread > 0) {
			views.unread.setVisibility(View.VISIBLE);
			views.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			views.unread.setVisibility(View.GONE);
		}
		views.topMark.setVisibility(views.alwaysTop ? View.VISIBLE : View.GONE);
		// The threads query marks threads whose notifications are muted in is_filtered.
		int filtered = cursor.getColumnIndex("is_filtered");
		views.muteMark.setVisibility(filtered >= 0 && cursor.getInt(filtered) == 1 ? View.VISIBLE : View.GONE);
	}
}
