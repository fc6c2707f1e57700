package com.zenvono.pjsip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.api.EduAppDetail;
import com.zenvono.api.SipCallSession;
import com.zenvono.api.SipManager;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;
import com.zenvono.service.HeadsetButtonReceiver;
import com.zenvono.service.SipService;
import com.zenvono.stub.sip.SipStack;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.MessageNotifyFilter;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes what the SIP stack reports. Registration answers go to the account state rows; incoming
 * messages are stored in their thread, announced (MESSAGE_RECEIVED) and notified unless their
 * conversation is on screen or muted; the answers to sent messages mark them sent or failed;
 * calls are followed as SipCallSessions (CALL_CHANGED), rung, notified and logged in the call log
 * when they end. A "text/offline" message (the account logged in elsewhere) also sends the sticky
 * ACCOUNT_OFF_LINE that takes the user back to the login screen.
 */
public class UAStateReceiver implements SipStack.Callback {

	private static final String THIS_FILE = "SIP UA Receiver";

	/** A call changed; extras call_id, call_state (SipCallSession state), remote_contact, incoming, status_code. */
	public static final String ACTION_CALL_CHANGED = "com.zenvono.service.CALL_CHANGED";
	private static final String ACTION_MESSAGE_RECEIVED = "com.zenvono.service.MESSAGE_RECEIVED";
	private static final String ACTION_ACCOUNT_OFF_LINE = "com.zenvono.service.ACCOUNT_OFF_LINE";
	private static final String ACTION_CALLLOG = "com.zenvono.phone.action.CALLLOG";

	private static final String CHANNEL_ID = "sip";
	private static final int MESSAGE_NOTIF_ID = 1;
	private static final int CALL_NOTIF_ID = 2;
	private static final int MISSED_CALL_NOTIF_ID = 3;

	/** Type of a message the stack is sending. */
	private static final int MESSAGE_TYPE_QUEUED = 6;
	private static final int MESSAGE_TYPE_SENT = 2;
	private static final int MESSAGE_TYPE_FAILED = 5;

	private final PjSipService pjService;
	private final Context context;
	private final Map<Integer, SipCallSession> calls = new LinkedHashMap<Integer, SipCallSession>();
	/** User name of the conversation on screen, or null. */
	private String viewingRemoteFrom;

	UAStateReceiver(PjSipService pjService) {
		this.pjService = pjService;
		this.context = pjService.context;
	}

	// ---- registration

	@Override
	public void onRegState(int accId, int code, String reason, int expires) {
		Log.debug(THIS_FILE, "Registration of " + accId + ": " + code + " " + reason + ", expires " + expires);
		pjService.updateProfileStateFromService(accId);
	}

	// ---- messages

	/** The user name of the account with stack id accId, or fallback. */
	private String accountUsername(int accId, String fallback) {
		SipProfile account = pjService.getAddedProfile(pjService.getAccountIdForPjsuaId(accId));
		return account != null ? account.username : fallback;
	}

	@Override
	public void onPager(int accId, String from, String to, String contact, String mimeType, String body) {
		String me = accountUsername(accId, SipUri.getUserName(to));
		String sender = SipUri.getUserName(from);
		boolean viewing = isViewing(sender);
		Log.debug(THIS_FILE, "Message from " + from + " to " + me + " [" + mimeType + "]");
		if ("text/api".equals(mimeType)) {
			// An app's answer (its menu of entries) is kept as that app's detail rows, not as chat.
			try {
				new EduAppDetail().analyzeApiMessage(context.getContentResolver(), sender, body);
			} catch (JSONException e) {
				Log.warn(THIS_FILE, "Not an app detail from " + sender, e);
			}
			return;
		}
		// An attachment gets its local file in the sender's folder, named as sent ones are; the chat
		// fetches it there.
		String filePath = "";
		if ("image/jpeg".equals(mimeType) || "text/loc".equals(mimeType)) {
			filePath = CustomDistribution.getImageDir() + File.separator + sender + File.separator + HttpMessageUtils.randomUuid() + ".jdat";
		} else if ("audio/basic".equals(mimeType)) {
			filePath = CustomDistribution.getRecorderDir() + File.separator + sender + File.separator + HttpMessageUtils.randomUuid() + ".adat";
		} else if ("video/mpeg".equals(mimeType)) {
			filePath = CustomDistribution.getVideosDir() + File.separator + sender + File.separator + HttpMessageUtils.randomUuid() + ".mdat";
		}
		SipMessage message = new SipMessage(sender, me, SipUri.getCanonicalSipContact(contact), body, mimeType,
				System.currentTimeMillis(), SipMessage.MESSAGE_INBOX, from, filePath, 0, viewing, null, me);
		HttpMessageUtils.insertMessage(context, message);

		Intent received = new Intent(ACTION_MESSAGE_RECEIVED);
		received.putExtra("sender", from);
		received.putExtra("receiver", to);
		received.putExtra("mime_type", mimeType);
		received.putExtra("body", body);
		context.sendBroadcast(received);

		if ("text/offline".equals(mimeType)) {
			// The account logged in on another device: back to the login screen.
			CallerInfo.markRemoteOffline(context);
			Intent offline = new Intent(ACTION_ACCOUNT_OFF_LINE);
			offline.putExtra("body", body);
			context.sendStickyBroadcast(offline);
		} else if (!viewing && !MessageNotifyFilter.isNotNotify(context, sender)) {
			showMessageNotification(sender, from, mimeType, body);
		}
	}

	/**
	 * The answer to a sent message: the oldest message still sending (type 6) to that user with
	 * that body (or, when the stored body differs from the sent one, the oldest one to that user)
	 * becomes sent (2) or failed (5, with the reason appended to its body after " // ").
	 */
	@Override
	public void onPagerStatus(int accId, String to, String body, int status, String reason) {
		String receiver = SipUri.getUserName(to);
		String me = accountUsername(accId, SipProfile.getCurrentAccountUsername(context));
		boolean sent = status == 200 || status == 202;
		Log.debug(THIS_FILE, "Message to " + receiver + ": " + status + " " + reason);
		String where = "receiver=? AND type=?" + (me != null ? " AND current_username=?" : "");
		List<String> args = new ArrayList<String>();
		args.add(receiver);
		args.add(String.valueOf(MESSAGE_TYPE_QUEUED));
		if (me != null) {
			args.add(me);
		}
		long id = -1;
		String storedBody = null;
		for (int pass = 0; pass < 2 && id < 0; pass++) {
			String selection = where;
			List<String> selectionArgs = new ArrayList<String>(args);
			if (pass == 0) {
				selection += " AND body=?";
				selectionArgs.add(body != null ? body : "");
			}
			Cursor c = context.getContentResolver().query(SipMessage.MESSAGE_URI, new String[] { "id", "body" },
					selection, selectionArgs.toArray(new String[selectionArgs.size()]), "date ASC, id ASC");
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						id = c.getLong(0);
						storedBody = c.getString(1);
					}
				} finally {
					c.close();
				}
			}
		}
		if (id < 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("type", sent ? MESSAGE_TYPE_SENT : MESSAGE_TYPE_FAILED);
		values.put("status", status);
		if (!sent) {
			values.put("body", storedBody + " // " + (TextUtils.isEmpty(reason) ? String.valueOf(status) : reason));
		}
		context.getContentResolver().update(ContentUris.withAppendedId(SipMessage.MESSAGE_ID_URI_BASE, id), values,
				null, null);
	}

	/** The conversation on screen (a user name or address); "" or null when none is. */
	public synchronized void setViewingMessageFrom(String remoteFrom) {
		viewingRemoteFrom = TextUtils.isEmpty(remoteFrom) ? null : SipUri.getUserName(remoteFrom);
		if (viewingRemoteFrom != null) {
			cancelMessageNotifications();
		}
	}

	private synchronized boolean isViewing(String sender) {
		return viewingRemoteFrom != null && viewingRemoteFrom.equals(sender);
	}

	// ---- calls

	@Override
	public void onIncomingCall(int accId, int callId, String remoteContact) {
		Log.debug(THIS_FILE, "Incoming call " + callId + " from " + remoteContact);
		SipCallSession session = update(callId);
		HeadsetButtonReceiver.setStateReceiver(this);
		if (session != null) {
			showCallNotification(session);
		}
		// Ring: the caller hears it ringing until the user answers.
		SipStack stack = pjService.getStack();
		if (stack != null) {
			stack.answer(callId, 180);
		}
	}

	@Override
	public void onCallState(int callId, int state, int lastStatusCode, String lastReason) {
		Log.debug(THIS_FILE, "Call " + callId + " state " + state + " (" + lastStatusCode + " " + lastReason + ")");
		if (state == SipStack.STATE_CALLING) {
			HeadsetButtonReceiver.setStateReceiver(this);
		}
		SipCallSession session = update(callId);
		if (session == null) {
			return;
		}
		if (state == SipStack.STATE_CONFIRMED) {
			cancel(CALL_NOTIF_ID);
		} else if (state == SipStack.STATE_DISCONNECTED) {
			cancel(CALL_NOTIF_ID);
			boolean missed = session.isIncoming() && session.getConnectStart() == 0;
			writeCallLog(session, missed);
			if (missed) {
				showMissedCallNotification(session);
			}
			boolean none;
			synchronized (this) {
				calls.remove(callId);
				none = calls.isEmpty();
			}
			if (none) {
				HeadsetButtonReceiver.setStateReceiver(null);
			}
		}
	}

	@Override
	public void onCallMediaState(int callId, int mediaState) {
		update(callId);
	}

	@Override
	public void onDtmfDigit(int callId, int digit) {
		Log.debug(THIS_FILE, "Call " + callId + ": the other party pressed " + (char) digit);
	}

	/**
	 * Reads call callId from the stack into its SipCallSession and tells the listeners
	 * (CALL_CHANGED). Returns the session, or null when the stack has no such call.
	 */
	public SipCallSession update(int callId) {
		SipStack.CallInfo info = pjService.getCallInfo(callId);
		if (info == null) {
			return null;
		}
		SipCallSession session;
		synchronized (this) {
			session = calls.get(callId);
			if (session == null) {
				session = new SipCallSession();
				calls.put(callId, session);
			}
			PjSipCalls.updateSession(session, info, pjService.getAccountIdForPjsuaId(info.accId));
		}
		Intent changed = new Intent(ACTION_CALL_CHANGED);
		changed.putExtra("call_id", callId);
		changed.putExtra("call_state", session.getCallState());
		changed.putExtra("remote_contact", session.getRemoteContact());
		changed.putExtra("incoming", session.isIncoming());
		changed.putExtra("status_code", session.getLastStatusCode());
		context.sendBroadcast(changed);
		return session;
	}

	/** The calls going on. */
	public synchronized SipCallSession[] getCalls() {
		return calls.values().toArray(new SipCallSession[calls.size()]);
	}

	synchronized void clearCalls() {
		calls.clear();
		HeadsetButtonReceiver.setStateReceiver(null);
	}

	/**
	 * The headset hook key: takes a ringing incoming call, else hangs up the answered one. True
	 * when there was a call to act on.
	 */
	public boolean handleHeadsetButton() {
		int answer = -1;
		int hangup = -1;
		synchronized (this) {
			for (SipCallSession session : calls.values()) {
				if (session.isIncoming() && session.getCallState() == PjSipCalls.STATE_INCOMING) {
					answer = session.getCallId();
					break;
				}
				if (hangup < 0 && (session.getCallState() == PjSipCalls.STATE_CONFIRMED
						|| session.getCallState() == PjSipCalls.STATE_ON_HOLD)) {
					hangup = session.getCallId();
				}
			}
		}
		try {
			if (answer >= 0) {
				pjService.callAnswer(answer, 200);
				return true;
			}
			if (hangup >= 0) {
				pjService.callHangup(hangup, 0);
				return true;
			}
		} catch (SipService.SameThreadException e) {
			Log.error(THIS_FILE, "Headset button not handled", e);
		}
		return false;
	}

	/** Adds the ended call to the call log: incoming (1), outgoing (2) or missed (3). */
	private void writeCallLog(SipCallSession session, boolean missed) {
		String remote = session.getRemoteContact();
		String me = null;
		SipProfile account = pjService.getAddedProfile(session.getAccountId());
		if (account != null) {
			me = account.username;
		}
		ContentValues values = new ContentValues();
		values.put("number", SipUri.getCanonicalSipContact(remote));
		values.put("username", SipUri.getUserName(remote));
		values.put("name", SipUri.getDisplayedSimpleContact(remote));
		values.put("date", session.getCallStart());
		values.put("duration", session.getConnectStart() > 0
				? (System.currentTimeMillis() - session.getConnectStart()) / 1000 : 0);
		values.put("type", session.isIncoming() ? (missed ? 3 : 1) : 2);
		values.put("new", missed ? 1 : 0);
		values.put("account_id", session.getAccountId());
		values.put("current_username", me != null ? me : SipProfile.getCurrentAccountUsername(context));
		values.put("status_code", session.getLastStatusCode());
		values.put("status_text", session.getLastStatusComment());
		values.put("call_mode", 0);
		context.getContentResolver().insert(SipManager.CALLLOG_URI, values);
	}

	// ---- notifications

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private PendingIntent activityIntent(Intent intent, int requestCode) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(context, requestCode, intent, flags);
	}

	private void notify(int id, NotificationCompat.Builder builder) {
		Notification notification = builder.build();
		NotificationManager manager = notificationManager();
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.sipcore_channel_name), NotificationManager.IMPORTANCE_HIGH));
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
		}
		manager.notify(id, notification);
	}

	private void cancel(int id) {
		notificationManager().cancel(id);
	}

	private void showMessageNotification(String sender, String from, String mimeType, String body) {
		Intent open = new Intent(context, MessageActivity.class);
		open.putExtra("sender", sender);
		open.putExtra("full_sender", from);
		String text = "text/plain".equals(mimeType) || "text/html".equals(mimeType) ? body
				: context.getString(R.string.sipcore_new_message);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(SipUri.getDisplayedSimpleContact(from))
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(activityIntent(open, MESSAGE_NOTIF_ID));
		notify(MESSAGE_NOTIF_ID, builder);
	}

	private void showCallNotification(SipCallSession session) {
		Intent open = new Intent(context, SipHome.class);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.sipcore_incoming_call))
				.setContentText(SipUri.getDisplayedSimpleContact(session.getRemoteContact()))
				.setWhen(session.getCallStart())
				.setOngoing(true)
				.setContentIntent(activityIntent(open, CALL_NOTIF_ID));
		notify(CALL_NOTIF_ID, builder);
	}

	private void showMissedCallNotification(SipCallSession session) {
		Intent open = new Intent(context, SipHome.class);
		open.setAction(ACTION_CALLLOG);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.sipcore_missed_call))
				.setContentText(SipUri.getDisplayedSimpleContact(session.getRemoteContact()))
				.setWhen(session.getCallStart())
				.setAutoCancel(true)
				.setContentIntent(activityIntent(open, MISSED_CALL_NOTIF_ID));
		notify(MISSED_CALL_NOTIF_ID, builder);
	}

	public void cancelMessageNotifications() {
		cancel(MESSAGE_NOTIF_ID);
	}

	public void cancelAllNotifications() {
		cancel(MESSAGE_NOTIF_ID);
		cancel(CALL_NOTIF_ID);
		cancel(MISSED_CALL_NOTIF_ID);
	}
}
