package com.zenvono.pjsip;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenvono.api.SipManager;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipProfileState;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.service.SipService;
import com.zenvono.stub.sip.SipStack;
import com.zenvono.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the SIP stack: it adds the accounts to the stack and keeps their
 * registration state in the provider (SipProfile.ACCOUNT_STATUS_URI), builds the ToCall of an
 * outgoing message or call, sends messages, and controls calls and audio. What the stack reports
 * goes to callStateHandler. Used by SipService, on its executor.
 */
public class PjSipService {

	private static final String THIS_FILE = "PjService";

	/** Registration time asked of the server when the account names none, in seconds. */
	private static final int DEFAULT_EXPIRES = 900;

	public Context context;
	/** Takes what the stack reports: registrations, calls, messages. */
	public UAStateReceiver callStateHandler;

	private SipStack stack;
	/** Stack account id of each added account, by database id. */
	private final Map<Long, Integer> pjsuaIds = new HashMap<Long, Integer>();
	/** The added accounts as they were added, by database id. */
	private final Map<Long, SipProfile> addedProfiles = new HashMap<Long, SipProfile>();

	public PjSipService(SipService service) {
		this.context = service;
		this.callStateHandler = new UAStateReceiver(this);
	}

	// ---- the stack

	/** Starts the stack; true when it runs. */
	public boolean sipStart() {
		synchronized (this) {
			if (stack != null) {
				return true;
			}
		}
		SipStack created = new SipStack(callStateHandler);
		if (!created.create()) {
			Log.error(THIS_FILE, "The SIP stack does not start");
			return false;
		}
		synchronized (this) {
			stack = created;
		}
		return true;
	}

	/**
	 * Stops the stack: calls are hung up, accounts removed (unregistered first with
	 * unregisterAccounts) and their state rows dropped.
	 */
	public void sipStop(boolean unregisterAccounts) {
		SipStack stopping;
		synchronized (this) {
			stopping = stack;
			if (stopping == null) {
				return;
			}
		}
		for (int callId : stopping.getCallIds()) {
			stopping.hangup(callId, 0);
		}
		if (unregisterAccounts) {
			for (long accountId : getAddedAccountIds()) {
				Integer pjsuaId = getPjsuaId(accountId);
				if (pjsuaId != null) {
					stopping.setRegistration(pjsuaId, false);
				}
			}
		}
		synchronized (this) {
			stack = null;
			pjsuaIds.clear();
			addedProfiles.clear();
		}
		stopping.destroy();
		context.getContentResolver().delete(SipProfile.ACCOUNT_STATUS_URI, null, null);
		callStateHandler.clearCalls();
	}

	public synchronized boolean isCreated() {
		return stack != null;
	}

	synchronized SipStack getStack() {
		return stack;
	}

	// ---- accounts

	synchronized Integer getPjsuaId(long accountId) {
		return pjsuaIds.get(accountId);
	}

	/** The database id of the account with stack id pjsuaId, or -1. */
	synchronized long getAccountIdForPjsuaId(int pjsuaId) {
		for (Map.Entry<Long, Integer> e : pjsuaIds.entrySet()) {
			if (e.getValue() == pjsuaId) {
				return e.getKey();
			}
		}
		return -1;
	}

	synchronized SipProfile getAddedProfile(long accountId) {
		return addedProfiles.get(accountId);
	}

	public synchronized boolean isAccountAdded(long accountId) {
		return pjsuaIds.containsKey(accountId);
	}

	public synchronized List<Long> getAddedAccountIds() {
		return new ArrayList<Long>(pjsuaIds.keySet());
	}

	/** Whether profile's user name, password or server differ from the account as added. */
	public synchronized boolean isAccountChanged(SipProfile profile) {
		SipProfile added = addedProfiles.get(profile.id);
		return added != null && (!TextUtils.equals(added.username, profile.username)
				|| !TextUtils.equals(added.data, profile.data) || !TextUtils.equals(domainOf(added), domainOf(profile)));
	}

	/** The SIP domain of account. */
	static String domainOf(SipProfile account) {
		return SipUri.parseSipContact(SipUri.getSipUriByUserName(account, account.username))[2];
	}

	/** The account's own address with its caller id: "\"Name\" <sip:user@domain>". */
	public static String getFullFrom(SipProfile account) {
		String uri = SipUri.getSipUriByUserName(account, account.username);
		if (TextUtils.isEmpty(account.display_name)) {
			return "<" + uri + ">";
		}
		return SipUri.getSipContactWithCallerId(account.display_name, uri);
	}

	/**
	 * Registers account (renew non-zero), adding it to the stack first when it is not there or
	 * forceReAdd asks for it; with renew 0 its registration is removed.
	 */
	public void setAccountRegistration(SipProfile account, int renew, boolean forceReAdd) {
		SipStack current = getStack();
		if (current == null || account == null || account.id < 0) {
			return;
		}
		Integer pjsuaId = getPjsuaId(account.id);
		if (renew == 0) {
			if (pjsuaId != null) {
				current.setRegistration(pjsuaId, false);
			}
			return;
		}
		if (pjsuaId != null && forceReAdd) {
			removeAccount(account.id);
			pjsuaId = null;
		}
		if (pjsuaId == null) {
			ContentValues row = account.getDbContentValues();
			Integer expires = row.getAsInteger("reg_timeout");
			int id = current.addAccount(account.username, account.data, domainOf(account),
					expires != null && expires > 0 ? expires : DEFAULT_EXPIRES);
			ContentValues status = new ContentValues();
			status.put("id", account.id);
			status.put("active", account.active ? 1 : 0);
			status.put("pjsua_id", id);
			status.put("added_status", id >= 0 ? 0 : id);
			status.put("status_code", id >= 0 ? 100 : 503);
			status.put("status_text", id >= 0 ? "Trying" : "Not added to the stack");
			status.put("expires", 0);
			status.put("reg_uri", "sip:" + domainOf(account));
			context.getContentResolver().insert(SipProfile.ACCOUNT_STATUS_URI, status);
			if (id < 0) {
				return;
			}
			synchronized (this) {
				pjsuaIds.put(account.id, id);
				addedProfiles.put(account.id, account);
			}
			pjsuaId = id;
		}
		current.setRegistration(pjsuaId, true);
	}

	/** Unregisters account accountId, takes it out of the stack and drops its state row. */
	public void removeAccount(long accountId) {
		SipStack current = getStack();
		Integer pjsuaId;
		synchronized (this) {
			pjsuaId = pjsuaIds.remove(accountId);
			addedProfiles.remove(accountId);
		}
		if (current != null && pjsuaId != null) {
			current.setRegistration(pjsuaId, false);
			current.deleteAccount(pjsuaId);
		}
		context.getContentResolver().delete(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accountId), null, null);
	}

	/** Writes what the stack knows of account accountId into its state row. */
	public void updateAccountStatus(int accountId) {
		Integer pjsuaId = getPjsuaId(accountId);
		if (pjsuaId != null) {
			updateProfileStateFromService(pjsuaId);
		}
	}

	/** Writes what the stack knows of the account with stack id pjsuaId into its state row. */
	void updateProfileStateFromService(int pjsuaId) {
		SipStack current = getStack();
		long accountId = getAccountIdForPjsuaId(pjsuaId);
		if (current == null || accountId < 0) {
			return;
		}
		SipStack.AccountInfo info = current.getAccountInfo(pjsuaId);
		SipProfile account = getAddedProfile(accountId);
		if (info == null || account == null) {
			return;
		}
		ContentValues status = new ContentValues();
		status.put("id", accountId);
		status.put("active", account.active ? 1 : 0);
		status.put("pjsua_id", pjsuaId);
		status.put("added_status", 0);
		status.put("status_code", info.statusCode);
		status.put("status_text", info.statusText);
		status.put("expires", info.expires);
		status.put("reg_uri", "sip:" + info.domain);
		context.getContentResolver().update(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accountId), status, null, null);
	}

	/** The state row of account accountId, brought up to date with the stack. */
	public SipProfileState getAccountInfo(int accountId) {
		updateAccountStatus(accountId);
		return SipProfileState.getSipProfileState(context, accountId);
	}

	/**
	 * Stores extras (column name to value) into the row of account accountId and adds the account
	 * to the stack again with them.
	 */
	public void applyAccountExtras(int accountId, Bundle extras) {
		if (extras == null || extras.isEmpty()) {
			return;
		}
		ContentValues values = new ContentValues();
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof Integer) {
				values.put(key, (Integer) value);
			} else if (value instanceof Long) {
				values.put(key, (Long) value);
			} else if (value instanceof Boolean) {
				values.put(key, (Boolean) value);
			} else if (value != null) {
				values.put(key, value.toString());
			}
		}
		context.getContentResolver().update(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, accountId), values, null, null);
		SipProfile account = SipProfile.getProfileFromDbId(context, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);
		if (account != null && account.active) {
			setAccountRegistration(account, 1, true);
		}
	}

	/** Publishes status (and note) for every account of the stack. */
	public void setPresence(SipManager.PresenceStatus status, String note, long timeMs) {
		SipStack current = getStack();
		if (current == null) {
			return;
		}
		boolean open = status == SipManager.PresenceStatus.ONLINE || status == SipManager.PresenceStatus.BUSY
				|| status == SipManager.PresenceStatus.AWAY;
		String text = TextUtils.isEmpty(note) ? status.name().toLowerCase() : note;
		Log.debug(THIS_FILE, "Presence " + status + " (" + text + ") for " + timeMs + " ms");
		for (int pjsuaId : current.getAccountIds()) {
			current.setPresence(pjsuaId, open, text);
		}
	}

	/** Writes every account's state row again and tells the listeners every call's state. */
	public void refreshState() {
		for (long accountId : getAddedAccountIds()) {
			updateAccountStatus((int) accountId);
		}
		SipStack current = getStack();
		if (current != null) {
			for (int callId : current.getCallIds()) {
				callStateHandler.update(callId);
			}
		}
	}

	/** Hangs up every call and puts audio back to normal. */
	public void resetState() {
		SipStack current = getStack();
		if (current != null) {
			for (int callId : current.getCallIds()) {
				current.hangup(callId, 0);
			}
		}
		AudioManager audio = audioManager();
		audio.setMicrophoneMute(false);
		audio.setSpeakerphoneOn(false);
		if (audio.isBluetoothScoOn()) {
			audio.setBluetoothScoOn(false);
			audio.stopBluetoothSco();
		}
		audio.setMode(AudioManager.MODE_NORMAL);
	}

	// ---- where to

	/**
	 * The ToCall for callee from account accountId: online when the account is registered in the
	 * running stack.
	 */
	public SipService.ToCall getToCall(String callee, long accountId) throws SipService.SameThreadException {
		Integer pjsuaId = getPjsuaId(accountId);
		SipStack current = getStack();
		boolean online = false;
		if (current != null && pjsuaId != null) {
			SipStack.AccountInfo info = current.getAccountInfo(pjsuaId);
			online = info != null && info.isRegistered();
		}
		return createToCall(context, callee, pjsuaId != null ? pjsuaId : -1, accountId, online);
	}

	/**
	 * The ToCall for callee ("100", "sip:100@host" or a contact with caller id) from the stored
	 * account accountId: the callee's full address in the account's domain (unless it names one)
	 * and the account's own address. Null when the account is not stored or callee is empty.
	 */
	public static SipService.ToCall createToCall(Context ctx, String callee, int pjsuaAccId, long accountId,
			boolean online) {
		SipProfile account = SipProfile.getProfileFromDbId(ctx, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);
		if (account == null || TextUtils.isEmpty(callee)) {
			return null;
		}
		String[] parts = SipUri.parseSipContact(callee);
		if (TextUtils.isEmpty(parts[1])) {
			return null;
		}
		String uri = TextUtils.isEmpty(parts[2]) ? SipUri.getSipUriByUserName(account, parts[1])
				: "sip:" + parts[1] + "@" + parts[2];
		return new SipService.ToCall(pjsuaAccId, uri, getFullFrom(account), online);
	}

	// ---- messages

	/**
	 * Sends message to toCall's callee. The stack's answer comes to callStateHandler, which marks
	 * the stored message sent or failed.
	 */
	public void sendMessage(SipService.ToCall toCall, String message, String mimeType)
			throws SipService.SameThreadException {
		SipStack current = getStack();
		if (current == null || toCall.getPjsipAccountId() < 0) {
			Log.error(THIS_FILE, "Can't send a message without the account in the stack");
			callStateHandler.onPagerStatus(toCall.getPjsipAccountId(), toCall.getCallee(), message, 503,
					"Service Unavailable");
			return;
		}
		if (current.sendMessage(toCall.getPjsipAccountId(), toCall.getCallee(), mimeType, message) == SipStack.ERROR) {
			// The account left the stack since the ToCall was made.
			callStateHandler.onPagerStatus(toCall.getPjsipAccountId(), toCall.getCallee(), message, 503,
					"Service Unavailable");
		}
	}

	// ---- calls

	/**
	 * Calls callee from account accountId (the active account when negative). Returns the call
	 * id, or -1 when the call can't be placed.
	 */
	public int makeCall(String callee, int accountId, Bundle options) throws SipService.SameThreadException {
		SipStack current = getStack();
		if (current == null) {
			Log.error(THIS_FILE, "Can't place a call while the stack is stopped");
			return -1;
		}
		long dbId = accountId >= 0 ? accountId : SipProfile.getProfileAccountId(context);
		SipService.ToCall toCall = getToCall(callee, dbId);
		if (toCall == null || toCall.getPjsipAccountId() < 0) {
			Log.error(THIS_FILE, "Can't call " + callee + " from account " + dbId);
			return -1;
		}
		int callId = current.makeCall(toCall.getPjsipAccountId(), toCall.getCallee());
		Log.debug(THIS_FILE, "Call " + callId + " to " + toCall.getCallee()
				+ (options != null ? " with " + options : ""));
		return callId;
	}

	public int callAnswer(int callId, int code) throws SipService.SameThreadException {
		SipStack current = getStack();
		return current != null ? current.answer(callId, code) : -1;
	}

	public int callHangup(int callId, int code) throws SipService.SameThreadException {
		SipStack current = getStack();
		return current != null ? current.hangup(callId, code) : -1;
	}

	/** Blind transfer of callId to callee. */
	public int callXfer(int callId, String callee) throws SipService.SameThreadException {
		SipStack current = getStack();
		String uri = calleeUriForCall(callId, callee);
		return current != null && uri != null ? current.transfer(callId, uri) : -1;
	}

	/** Attended transfer: the other parties of callId and otherCallId are joined. */
	public int callXferReplace(int callId, int otherCallId, int options) throws SipService.SameThreadException {
		SipStack current = getStack();
		return current != null ? current.transferReplace(callId, otherCallId) : -1;
	}

	/** Sends the key keyCode (KeyEvent.KEYCODE_0..9, STAR, POUND) on callId. */
	public int sendDtmf(int callId, int keyCode) throws SipService.SameThreadException {
		SipStack current = getStack();
		String digit;
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			digit = String.valueOf(keyCode - KeyEvent.KEYCODE_0);
		} else if (keyCode == KeyEvent.KEYCODE_STAR) {
			digit = "*";
		} else if (keyCode == KeyEvent.KEYCODE_POUND) {
			digit = "#";
		} else {
			return -1;
		}
		return current != null ? current.dialDtmf(callId, digit) : -1;
	}

	public int callHold(int callId) throws SipService.SameThreadException {
		SipStack current = getStack();
		return current != null ? current.hold(callId) : -1;
	}

	public int callReinvite(int callId, boolean unhold) throws SipService.SameThreadException {
		SipStack current = getStack();
		return current != null ? current.reinvite(callId, unhold) : -1;
	}

	public void holdCall(int callId) throws SipService.SameThreadException {
		callHold(callId);
	}

	public void unholdCall(int callId) throws SipService.SameThreadException {
		callReinvite(callId, true);
	}

	/** Answers an incoming call with code (180 ringing, 486 busy...). */
	public void respondToCall(int callId, int code) throws SipService.SameThreadException {
		callAnswer(callId, code);
	}

	/** Sends incoming call callId on to callee with the redirection code (3xx). */
	public void redirectCall(String callee, int callId, int code) throws SipService.SameThreadException {
		SipStack current = getStack();
		String uri = calleeUriForCall(callId, callee);
		if (current != null && uri != null) {
			current.redirect(callId, uri, code);
		}
	}

	/** The full address of callee in the domain of the account of call callId. */
	private String calleeUriForCall(int callId, String callee) {
		SipStack current = getStack();
		SipStack.CallInfo info = current != null ? current.getCallInfo(callId) : null;
		if (info == null || TextUtils.isEmpty(callee)) {
			return null;
		}
		SipService.ToCall toCall = createToCall(context, callee, info.accId, getAccountIdForPjsuaId(info.accId), true);
		return toCall != null ? toCall.getCallee() : null;
	}

	public SipStack.CallInfo getCallInfo(int callId) {
		SipStack current = getStack();
		return current != null ? current.getCallInfo(callId) : null;
	}

	// ---- audio

	private AudioManager audioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setMicrophoneMute(boolean on) {
		audioManager().setMicrophoneMute(on);
	}

	public void setSpeakerphoneOn(boolean on) {
		audioManager().setSpeakerphoneOn(on);
	}

	public void setBluetoothOn(boolean on) {
		AudioManager audio = audioManager();
		if (on) {
			audio.startBluetoothSco();
		} else {
			audio.stopBluetoothSco();
		}
		audio.setBluetoothScoOn(on);
	}

	public void confAdjustTxLevel(int port, float value) {
		SipStack current = getStack();
		if (current != null) {
			current.confAdjustTxLevel(port, value);
		}
	}

	public void confAdjustRxLevel(int port, float value) {
		SipStack current = getStack();
		if (current != null) {
			current.confAdjustRxLevel(port, value);
		}
	}

	public void setEchoCancellation(boolean on) {
		SipStack current = getStack();
		if (current != null) {
			current.setEchoCancellation(on);
		}
	}
}
