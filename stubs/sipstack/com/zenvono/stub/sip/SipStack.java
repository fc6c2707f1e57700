// Stands in for the native SIP stack, which can't be had here: one user agent of
// the in-process SIP network (SipNetwork). It keeps the accounts and calls of one device and
// reports registration, calls and MESSAGEs through its Callback, as a native stack's callbacks do.
package com.zenvono.stub.sip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user agent. Create it, add accounts (addAccount, then setRegistration to register them with
 * the server), then send messages and place or take calls. Every result the server or the other
 * party gives comes back through the Callback, on the thread that caused it.
 */
public class SipStack {

	/** Call states, numbered as SIP invite session states are. */
	public static final int STATE_NULL = 0;
	public static final int STATE_CALLING = 1;
	public static final int STATE_INCOMING = 2;
	public static final int STATE_EARLY = 3;
	public static final int STATE_CONNECTING = 4;
	public static final int STATE_CONFIRMED = 5;
	public static final int STATE_DISCONNECTED = 6;

	/** Media states of a call. */
	public static final int MEDIA_NONE = 0;
	public static final int MEDIA_ACTIVE = 1;
	public static final int MEDIA_LOCAL_HOLD = 2;
	public static final int MEDIA_REMOTE_HOLD = 3;

	/** Returned by the operations that succeed; failures give a negative value. */
	public static final int SUCCESS = 0;
	public static final int ERROR = -1;

	/** What the stack reports. Each method is called on the thread whose action caused it. */
	public interface Callback {
		/** A registration attempt of account accId ended with the server's code. */
		void onRegState(int accId, int code, String reason, int expires);

		/** Someone calls account accId; the call is callId, from remoteContact. */
		void onIncomingCall(int accId, int callId, String remoteContact);

		/** Call callId changed its state; lastStatusCode/lastReason are the last SIP answer. */
		void onCallState(int callId, int state, int lastStatusCode, String lastReason);

		/** Call callId changed its media (hold, unhold). */
		void onCallMediaState(int callId, int mediaState);

		/** The other party of call callId pressed a key. */
		void onDtmfDigit(int callId, int digit);

		/** A MESSAGE for account accId arrived. */
		void onPager(int accId, String from, String to, String contact, String mimeType, String body);

		/** The final answer to a MESSAGE account accId sent. */
		void onPagerStatus(int accId, String to, String body, int status, String reason);
	}

	/** What the stack knows of one account. */
	public static final class AccountInfo {
		public final int id;
		public final String username;
		public final String domain;
		/** The account's address, "sip:user@domain". */
		public final String uri;
		/** The last registration answer: 0 before any, 200 when registered. */
		public final int statusCode;
		public final String statusText;
		/** Seconds the registration lasts; 0 when not registered. */
		public final int expires;
		public final boolean online;
		public final String presenceNote;

		AccountInfo(Account a) {
			id = a.id;
			username = a.username;
			domain = a.domain;
			uri = a.uri();
			statusCode = a.statusCode;
			statusText = a.statusText;
			expires = a.registeredExpires;
			online = a.presenceOnline;
			presenceNote = a.presenceNote;
		}

		public boolean isRegistered() {
			return statusCode == 200 && expires > 0;
		}
	}

	/** What the stack knows of one call. */
	public static final class CallInfo {
		public final int id;
		public final int accId;
		public final int state;
		public final int mediaState;
		public final boolean incoming;
		public final String localUri;
		public final String remoteContact;
		public final int lastStatusCode;
		public final String lastReason;
		/** When the call was placed or came in, in ms. */
		public final long startTime;
		/** When the call was answered (CONFIRMED), in ms; 0 while it was not. */
		public final long connectTime;
		/** When the call ended, in ms; 0 while it goes on. */
		public final long endTime;
		/** The keys sent on this call, in order. */
		public final String dtmfSent;

		CallInfo(SipNetwork.Leg leg) {
			id = leg.callId;
			accId = leg.accId;
			state = leg.state;
			mediaState = leg.media;
			incoming = leg.incoming;
			localUri = leg.localUri;
			remoteContact = leg.remoteUri;
			lastStatusCode = leg.lastCode;
			lastReason = leg.lastReason;
			startTime = leg.startTime;
			connectTime = leg.connectTime;
			endTime = leg.endTime;
			dtmfSent = leg.dtmf.toString();
		}
	}

	/** One account of this stack. */
	static final class Account {
		final int id;
		final String username;
		final String password;
		final String domain;
		final int expires;
		int statusCode;
		String statusText = "";
		int registeredExpires;
		boolean presenceOnline = true;
		String presenceNote = "";

		Account(int id, String username, String password, String domain, int expires) {
			this.id = id;
			this.username = username;
			this.password = password;
			this.domain = domain;
			this.expires = expires;
		}

		String uri() {
			return "sip:" + username + "@" + domain;
		}
	}

	final Callback callback;
	private boolean created;
	private int nextAccId;
	final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	final Map<Integer, SipNetwork.Leg> calls = new LinkedHashMap<Integer, SipNetwork.Leg>();
	private int nextCallId;
	private boolean echoCancellation = true;
	private final Map<Integer, Float> txLevels = new LinkedHashMap<Integer, Float>();
	private final Map<Integer, Float> rxLevels = new LinkedHashMap<Integer, Float>();

	public SipStack(Callback callback) {
		this.callback = callback;
	}

	/** Starts the stack; nothing works before. */
	public boolean create() {
		synchronized (SipNetwork.LOCK) {
			created = true;
			return true;
		}
	}

	public boolean isCreated() {
		synchronized (SipNetwork.LOCK) {
			return created;
		}
	}

	/**
	 * Stops the stack: ongoing calls are hung up, accounts are forgotten without unregistering
	 * (the server drops their bindings, as they can no longer be reached).
	 */
	public void destroy() {
		synchronized (SipNetwork.LOCK) {
			for (SipNetwork.Leg leg : new ArrayList<SipNetwork.Leg>(calls.values())) {
				SipNetwork.hangup(leg, 0);
			}
			calls.clear();
			for (Account a : accounts.values()) {
				SipNetwork.forget(this, a);
			}
			accounts.clear();
			created = false;
		}
	}

	/**
	 * Adds an account (not yet registered: see setRegistration). expires is the registration time
	 * asked of the server, in seconds. Returns the account id, or ERROR when the stack is not
	 * created.
	 */
	public int addAccount(String username, String password, String domain, int expires) {
		synchronized (SipNetwork.LOCK) {
			if (!created || username == null || domain == null) {
				return ERROR;
			}
			int id = nextAccId++;
			accounts.put(id, new Account(id, username, password, domain, expires > 0 ? expires : 900));
			return id;
		}
	}

	/**
	 * Registers account accId with the server (renew) or removes its registration. The server's
	 * answer comes through onRegState before this returns; the result is that answer's code, or
	 * ERROR for an unknown account.
	 */
	public int setRegistration(int accId, boolean renew) {
		synchronized (SipNetwork.LOCK) {
			Account a = created ? accounts.get(accId) : null;
			if (a == null) {
				return ERROR;
			}
			if (renew) {
				int code = SipNetwork.register(this, a);
				a.statusCode = code;
				a.statusText = SipNetwork.reasonOf(code);
				a.registeredExpires = code == 200 ? a.expires : 0;
			} else {
				SipNetwork.unregister(this, a);
				a.statusCode = 200;
				a.statusText = SipNetwork.reasonOf(200);
				a.registeredExpires = 0;
			}
			callback.onRegState(a.id, a.statusCode, a.statusText, a.registeredExpires);
			return a.statusCode;
		}
	}

	/** Unregisters account accId if needed and forgets it. */
	public int deleteAccount(int accId) {
		synchronized (SipNetwork.LOCK) {
			Account a = accounts.remove(accId);
			if (a == null) {
				return ERROR;
			}
			SipNetwork.unregister(this, a);
			return SUCCESS;
		}
	}

	public AccountInfo getAccountInfo(int accId) {
		synchronized (SipNetwork.LOCK) {
			Account a = accounts.get(accId);
			return a == null ? null : new AccountInfo(a);
		}
	}

	public int[] getAccountIds() {
		synchronized (SipNetwork.LOCK) {
			int[] ids = new int[accounts.size()];
			int i = 0;
			for (Integer id : accounts.keySet()) {
				ids[i++] = id;
			}
			return ids;
		}
	}

	/** Publishes the presence of account accId: open (online) or closed, with a note. */
	public int setPresence(int accId, boolean online, String note) {
		synchronized (SipNetwork.LOCK) {
			Account a = accounts.get(accId);
			if (a == null) {
				return ERROR;
			}
			a.presenceOnline = online;
			a.presenceNote = note != null ? note : "";
			SipNetwork.publish(a.username, online, a.presenceNote);
			return SUCCESS;
		}
	}

	/**
	 * Sends a MESSAGE from account accId to the address to ("sip:user@domain" or a contact with
	 * a display name). The answer comes through onPagerStatus before this returns, and is the
	 * result: 200 when delivered, 480 when the receiver is not registered, 404 when the server
	 * knows no such user, ERROR when the stack or account is missing.
	 */
	public int sendMessage(int accId, String to, String mimeType, String body) {
		synchronized (SipNetwork.LOCK) {
			Account a = created ? accounts.get(accId) : null;
			if (a == null) {
				return ERROR;
			}
			int status = SipNetwork.message(this, a, to, mimeType, body);
			callback.onPagerStatus(accId, to, body, status, SipNetwork.reasonOf(status));
			return status;
		}
	}

	/**
	 * Calls the address to from account accId. Returns the new call id; its states (CALLING, then
	 * EARLY while the other side rings, CONFIRMED when answered, DISCONNECTED at the end) come
	 * through onCallState. ERROR when the stack or account is missing.
	 */
	public int makeCall(int accId, String to) {
		synchronized (SipNetwork.LOCK) {
			Account a = created ? accounts.get(accId) : null;
			if (a == null || to == null) {
				return ERROR;
			}
			SipNetwork.Leg leg = newLeg(a, false, SipNetwork.canonical(to, a.domain));
			SipNetwork.invite(leg);
			return leg.callId;
		}
	}

	/**
	 * Answers an incoming call: 1xx rings (EARLY), 2xx takes it (CONFIRMED), 3xx and above turn it
	 * down (DISCONNECTED with that code).
	 */
	public int answer(int callId, int code) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null || !leg.incoming || leg.state == STATE_CONFIRMED) {
				return ERROR;
			}
			SipNetwork.answer(leg, code);
			return SUCCESS;
		}
	}

	/**
	 * Ends call callId: a call not yet answered is turned down with code (603 when 0) if it came
	 * in, cancelled (487) if it went out; an answered call is hung up.
	 */
	public int hangup(int callId, int code) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null) {
				return ERROR;
			}
			SipNetwork.hangup(leg, code);
			return SUCCESS;
		}
	}

	/** Puts an answered call on hold. */
	public int hold(int callId) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null || leg.state != STATE_CONFIRMED) {
				return ERROR;
			}
			SipNetwork.setHold(leg, true);
			return SUCCESS;
		}
	}

	/** Offers the media of an answered call again; with unhold, takes it off hold. */
	public int reinvite(int callId, boolean unhold) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null || leg.state != STATE_CONFIRMED) {
				return ERROR;
			}
			SipNetwork.setHold(leg, unhold ? false : leg.media == MEDIA_LOCAL_HOLD);
			return SUCCESS;
		}
	}

	/** Sends keys (0-9, *, #, A-D) on an answered call. */
	public int dialDtmf(int callId, String digits) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null || leg.state != STATE_CONFIRMED || digits == null) {
				return ERROR;
			}
			SipNetwork.dtmf(leg, digits);
			return SUCCESS;
		}
	}

	/** Blind transfer: the other party is asked to call the address to, and this call ends. */
	public int transfer(int callId, String to) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null || leg.state != STATE_CONFIRMED || to == null) {
				return ERROR;
			}
			SipNetwork.transfer(leg, to);
			return SUCCESS;
		}
	}

	/**
	 * Attended transfer: the other parties of callId and otherCallId are joined in a call of
	 * their own, and both calls of this stack end.
	 */
	public int transferReplace(int callId, int otherCallId) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			SipNetwork.Leg other = calls.get(otherCallId);
			if (leg == null || other == null || leg == other || leg.state != STATE_CONFIRMED
					|| other.state != STATE_CONFIRMED) {
				return ERROR;
			}
			SipNetwork.transferReplace(leg, other);
			return SUCCESS;
		}
	}

	/** Answers an incoming call with a redirection (3xx) to the address target. */
	public int redirect(int callId, String target, int code) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			if (leg == null || !leg.incoming || leg.state == STATE_CONFIRMED || target == null) {
				return ERROR;
			}
			SipNetwork.redirect(leg, target, code >= 300 && code < 400 ? code : 302);
			return SUCCESS;
		}
	}

	public CallInfo getCallInfo(int callId) {
		synchronized (SipNetwork.LOCK) {
			SipNetwork.Leg leg = calls.get(callId);
			return leg == null ? null : new CallInfo(leg);
		}
	}

	/** The ids of the calls that have not ended. */
	public int[] getCallIds() {
		synchronized (SipNetwork.LOCK) {
			List<Integer> ids = new ArrayList<Integer>();
			for (SipNetwork.Leg leg : calls.values()) {
				if (leg.state != STATE_DISCONNECTED) {
					ids.add(leg.callId);
				}
			}
			int[] out = new int[ids.size()];
			for (int i = 0; i < out.length; i++) {
				out[i] = ids.get(i);
			}
			return out;
		}
	}

	public void setEchoCancellation(boolean on) {
		synchronized (SipNetwork.LOCK) {
			echoCancellation = on;
		}
	}

	public boolean isEchoCancellation() {
		synchronized (SipNetwork.LOCK) {
			return echoCancellation;
		}
	}

	/** Sets the level (1.0 unchanged, 0 muted) of what conference port port sends. */
	public int confAdjustTxLevel(int port, float level) {
		synchronized (SipNetwork.LOCK) {
			txLevels.put(port, level);
			return SUCCESS;
		}
	}

	/** Sets the level (1.0 unchanged, 0 muted) of what conference port port receives. */
	public int confAdjustRxLevel(int port, float level) {
		synchronized (SipNetwork.LOCK) {
			rxLevels.put(port, level);
			return SUCCESS;
		}
	}

	public float getTxLevel(int port) {
		synchronized (SipNetwork.LOCK) {
			Float level = txLevels.get(port);
			return level != null ? level : 1.0f;
		}
	}

	public float getRxLevel(int port) {
		synchronized (SipNetwork.LOCK) {
			Float level = rxLevels.get(port);
			return level != null ? level : 1.0f;
		}
	}

	// ---- used by SipNetwork, under its lock

	SipNetwork.Leg newLeg(Account a, boolean incoming, String remoteUri) {
		SipNetwork.Leg leg = new SipNetwork.Leg(this, nextCallId++, a.id, incoming, a.uri(), remoteUri);
		calls.put(leg.callId, leg);
		return leg;
	}

	Account accountFor(String username) {
		for (Account a : accounts.values()) {
			if (a.username.equals(username)) {
				return a;
			}
		}
		return null;
	}
}
