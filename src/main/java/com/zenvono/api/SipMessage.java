package com.zenvono.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.db.TableBase;

/**
 * One chat message, a row of the "messages" table of the com.zenvono.db provider. Messages the
 * user sends have sender "SELF". Threads are the conversations, one per other party.
 */
public class SipMessage {

	public static final Uri MESSAGE_URI = Uri.parse("content://com.zenvono.db/messages");
	/** Base for one message: append the message id. */
	public static final Uri MESSAGE_ID_URI_BASE = Uri.parse("content://com.zenvono.db/messages/");
	/** The thread list (conversations). */
	public static final Uri THREAD_URI = Uri.parse("content://com.zenvono.db/threads");
	/** Base for the messages of one thread: append the other party's user name. */
	public static final Uri THREAD_ID_URI_BASE = Uri.parse("content://com.zenvono.db/threads/");
	/** Base for the message count of one thread (column thread_count): append the user name. */
	public static final Uri THREAD_COUNT_URI = Uri.parse("content://com.zenvono.db/thread_count");
	/** Threads with unread messages (columns _username, unread_count). */
	public static final Uri THREAD_UNREAD_URI = Uri.parse("content://com.zenvono.db/thread_unread");
	/** Total of unread messages (column unread_count). */
	public static final Uri THREAD_UNREAD_COUNT_URI = Uri.parse("content://com.zenvono.db/thread_unread_count");

	/** Message type of a received message. */
	public static final int MESSAGE_INBOX = 1;

	private static final String SELF = "SELF";
	/** Separates the shown body from an error text the service appends to a failed message. */
	private static final String ERROR_SEPARATOR = " // ";
	/** Message type of a message whose sending failed. */
	private static final int TYPE_FAILED = 5;

	private static TableBase proxy;

	private long id = -1;
	private String from;
	private String to;
	private String contact;
	private String body;
	private String mimeType;
	private long date;
	private String sendDate;
	private int type;
	private int status = -1;
	private boolean read;
	private String fullFrom;
	private String filePath;
	private String groupFrom;
	private int uploadProportion;
	private boolean audioRead;
	private String currentUsername;

	/**
	 * A new message. from is "SELF" for a message the user sends; to is the receiver's user name;
	 * contact the other party's full address; fullFrom the sender's full address (with caller id);
	 * groupFrom the group member who wrote it; currentUsername the account it belongs to.
	 */
	public SipMessage(String from, String to, String contact, String body, String mimeType,
			long date, int type, String fullFrom, String filePath, int uploadProportion,
			boolean read, String groupFrom, String currentUsername) {
		this.from = from;
		this.to = to;
		this.contact = contact;
		this.body = body;
		this.mimeType = mimeType;
		this.date = date;
		this.type = type;
		this.fullFrom = fullFrom;
		this.filePath = filePath;
		this.uploadProportion = uploadProportion;
		this.read = read;
		this.groupFrom = groupFrom;
		this.currentUsername = currentUsername;
	}

	/**
	 * Reads the current row of a messages cursor; missing columns keep their defaults.
	 */
	public SipMessage(Cursor c) {
		int index = c.getColumnIndex("id");
		if (index >= 0) {
			id = c.getLong(index);
		}
		from = getString(c, "sender");
		to = getString(c, "receiver");
		contact = getString(c, "contact");
		body = getString(c, "body");
		mimeType = getString(c, "mime_type");
		index = c.getColumnIndex("date");
		if (index >= 0) {
			date = c.getLong(index);
		}
		sendDate = getString(c, "send_date");
		index = c.getColumnIndex("type");
		if (index >= 0) {
			type = c.getInt(index);
		}
		index = c.getColumnIndex("status");
		if (index >= 0 && !c.isNull(index)) {
			status = c.getInt(index);
		}
		index = c.getColumnIndex("read");
		if (index >= 0) {
			read = c.getInt(index) == 1;
		}
		fullFrom = getString(c, "full_sender");
		filePath = getString(c, "file_path");
		groupFrom = getString(c, "group_from");
		index = c.getColumnIndex("upload_proportion");
		if (index >= 0) {
			uploadProportion = c.getInt(index);
		}
		index = c.getColumnIndex("audio_read");
		if (index >= 0) {
			audioRead = c.getInt(index) == 1;
		}
		currentUsername = getString(c, "current_username");
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index >= 0 ? c.getString(index) : null;
	}

	/**
	 * The table behind MESSAGE_URI, for TableBase queries.
	 */
	public static TableBase getProxy() {
		if (proxy == null) {
			proxy = new TableBase() {
				@Override
				protected String getId() {
					return "id";
				}

				@Override
				public Uri getContentUri() {
					return MESSAGE_URI;
				}
			};
		}
		return proxy;
	}

	/**
	 * Values for inserting this message into the messages table.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		if (id >= 0) {
			values.put("id", id);
		}
		values.put("sender", from);
		values.put("receiver", to);
		values.put("contact", contact);
		values.put("body", body);
		values.put("mime_type", mimeType);
		values.put("date", date);
		if (sendDate != null) {
			values.put("send_date", sendDate);
		}
		values.put("type", type);
		values.put("status", status);
		values.put("read", read);
		values.put("full_sender", fullFrom);
		values.put("file_path", filePath);
		values.put("group_from", groupFrom);
		values.put("upload_proportion", uploadProportion);
		values.put("audio_read", audioRead);
		values.put("current_username", currentUsername);
		return values;
	}

	/** The message id as text, as it is appended to MESSAGE_ID_URI_BASE. */
	public String getId() {
		return String.valueOf(id);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getContact() {
		return contact;
	}

	/** The stored body, with any error text. */
	public String getBody() {
		return body;
	}

	/** The body without the error text the service may append to a failed message. */
	public String getBodyContent() {
		if (body != null && type == TYPE_FAILED) {
			int split = body.lastIndexOf(ERROR_SEPARATOR);
			if (split >= 0) {
				return body.substring(0, split);
			}
		}
		return body;
	}

	/** The error text of a failed message, or null. */
	public String getErrorContent() {
		if (body != null && type == TYPE_FAILED) {
			int split = body.lastIndexOf(ERROR_SEPARATOR);
			if (split >= 0) {
				return body.substring(split + ERROR_SEPARATOR.length());
			}
		}
		return null;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getDate() {
		return date;
	}

	/** The time the sender gave the message, as text; null for messages that carry none. */
	public String getSendDate() {
		return sendDate;
	}

	public int getType() {
		return type;
	}

	public String getFullFrom() {
		return fullFrom;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getGroupFrom() {
		return groupFrom;
	}

	/** Upload progress of an attachment, 0 to 100. */
	public int getFileUpLoadProportion() {
		return uploadProportion;
	}

	public boolean isOutgoing() {
		return SELF.equals(from);
	}

	public boolean isAudioRead() {
		return audioRead;
	}

	/** The other party: the receiver of a sent message, the sender of a received one. */
	public String getRemoteNumber() {
		return isOutgoing() ? to : from;
	}

	/** The name to show for the sender: its caller id, otherwise its user name. */
	public String getDisplayName() {
		return SipUri.getDisplayedSimpleContact(TextUtils.isEmpty(fullFrom) ? from : fullFrom);
	}
}
