// Stands in for the native SIP stack and the SIP server it talks to, which can't be
// had here: an in-process "SIP network" of this JVM. It keeps the registrations of every SipStack,
// checks accounts against the backend's users, relays MESSAGEs and calls between registered
// accounts, and lets a test or the start command act as another account.
package com.zenvono.stub.sip;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SIP server and the wire between the user agents of this JVM.
 * <p>
 * Registration: an account registers with its user name and password; the server checks them
 * with the backend (GET {server}passport/login with HTTP Basic auth; 200 means they are right),
 * where {server} is the system property zenvono.server (the app's one server setting), or
 * http://{domain of the account}/ without it. Wrong credentials give 403, an unreachable backend
 * 503. A second registration of the same user from another user agent takes the binding over;
 * the user agent that held it gets a "text/offline" MESSAGE telling it so.
 * <p>
 * Routing is by user name. A MESSAGE or call to a user without a binding fails: 480 when the
 * backend knows the user (asked with the sender's credentials, GET
 * {server}apis/users3/exists/{user}), 404 otherwise.
 * <p>
 * Test API: connect (another account's phone, see RemotePhone), deliverMessage, deliverCall,
 * isRegistered, the published presence, reset, and command (one text line, for a start
 * command's console).
 */
public final class SipNetwork {

	/** Guards the whole network; callbacks run while it is held, on the thread that acted. */
	static final Object LOCK = new Object();

	/** Text of the MESSAGE a user agent gets when its binding is taken over. */
	static final String KICKED_TEXT = "This account has logged in on another device.";

	/** One binding: the user agent and account a user is reached at. */
	private static final class Registration {
		final SipStack stack;
		final SipStack.Account account;

		Registration(SipStack stack, SipStack.Account account) {
			this.stack = stack;
			this.account = account;
		}
	}

	/** One side of a call, as one user agent sees it. */
	static final class Leg {
		final SipStack stack;
		final int callId;
		final int accId;
		final boolean incoming;
		final String localUri;
		String remoteUri;
		int state = SipStack.STATE_NULL;
		int media = SipStack.MEDIA_NONE;
		int lastCode;
		String lastReason = "";
		final long startTime = System.currentTimeMillis();
		long connectTime;
		long endTime;
		Leg peer;
		final StringBuilder dtmf = new StringBuilder();

		Leg(SipStack stack, int callId, int accId, boolean incoming, String localUri, String remoteUri) {
			this.stack = stack;
			this.callId = callId;
			this.accId = accId;
			this.incoming = incoming;
			this.localUri = localUri;
			this.remoteUri = remoteUri;
		}
	}

	private static final Map<String, Registration> bindings = new LinkedHashMap<String, Registration>();
	private static final Map<String, Boolean> presenceOpen = new HashMap<String, Boolean>();
	private static final Map<String, String> presenceNote = new HashMap<String, String>();
	/** The phones of deliverCall and of the command "login", by user name. */
	private static final Map<String, RemotePhone> phones = new HashMap<String, RemotePhone>();

	private SipNetwork() {
	}

	// ---- test API

	/**
	 * The phone of another account, registered now (password checked with the backend; see
	 * RemotePhone.getRegistrationCode). It takes the binding over from any other user agent of
	 * that user, the app included.
	 */
	public static RemotePhone connect(String username, String password) {
		return new RemotePhone(username, password, true);
	}

	/**
	 * Delivers a MESSAGE from fromUser (who need not be registered) to toUser. Returns the SIP
	 * status: 200 when delivered, 480/404 when toUser is not registered.
	 */
	public static int deliverMessage(String fromUser, String toUser, String mimeType, String body) {
		RemotePhone phone = new RemotePhone(fromUser, null, false);
		try {
			return phone.sendMessage(toUser, mimeType, body);
		} finally {
			phone.disconnect();
		}
	}

	/**
	 * Calls toUser from fromUser (who need not be registered). The returned phone holds the call
	 * (getLastCall); hang it up with it, or with the command "hangup fromUser".
	 */
	public static RemotePhone deliverCall(String fromUser, String toUser) {
		RemotePhone phone = new RemotePhone(fromUser, null, false);
		synchronized (LOCK) {
			RemotePhone old = phones.put(fromUser, phone);
			if (old != null) {
				old.disconnect();
			}
		}
		phone.call(toUser);
		return phone;
	}

	/** Whether username has a binding (a user agent that registered it and is still running). */
	public static boolean isRegistered(String username) {
		synchronized (LOCK) {
			Registration r = bindings.get(username);
			return r != null && r.stack.isCreated();
		}
	}

	/** The presence username last published: true open, false closed, null never published. */
	public static Boolean getPresence(String username) {
		synchronized (LOCK) {
			return presenceOpen.get(username);
		}
	}

	public static String getPresenceNote(String username) {
		synchronized (LOCK) {
			return presenceNote.get(username);
		}
	}

	/** Drops every binding, presence and phone (the user agents themselves keep running). */
	public static void reset() {
		synchronized (LOCK) {
			for (RemotePhone phone : new ArrayList<RemotePhone>(phones.values())) {
				phone.disconnect();
			}
			phones.clear();
			bindings.clear();
			presenceOpen.clear();
			presenceNote.clear();
		}
	}

	/**
	 * Runs one console line and returns what to print:
	 * <ul>
	 * <li>msg FROM TO TEXT... : a text/plain MESSAGE from FROM to TO</li>
	 * <li>call FROM TO : a call from FROM to TO; hangup FROM ends it</li>
	 * <li>login USER PASSWORD : USER's phone registers and answers the calls it gets;
	 * logout USER</li>
	 * </ul>
	 */
	public static String command(String line) {
		String[] w = line == null ? new String[0] : line.trim().split("\\s+", 4);
		if (w.length >= 4 && w[0].equals("msg")) {
			return "status " + deliverMessage(w[1], w[2], "text/plain", w[3]);
		} else if (w.length == 3 && w[0].equals("call")) {
			RemotePhone phone = deliverCall(w[1], w[2]);
			return "call " + phone.getLastCall() + " state " + phone.getCallState(phone.getLastCall());
		} else if (w.length == 2 && w[0].equals("hangup")) {
			RemotePhone phone;
			synchronized (LOCK) {
				phone = phones.get(w[1]);
			}
			if (phone == null) {
				return "no call from " + w[1];
			}
			phone.hangupAll();
			return "hung up";
		} else if (w.length == 3 && w[0].equals("login")) {
			RemotePhone phone = connect(w[1], w[2]);
			phone.setAutoAnswer(true);
			synchronized (LOCK) {
				RemotePhone old = phones.put(w[1], phone);
				if (old != null) {
					old.disconnect();
				}
			}
			return "status " + phone.getRegistrationCode();
		} else if (w.length == 2 && w[0].equals("logout")) {
			RemotePhone phone;
			synchronized (LOCK) {
				phone = phones.remove(w[1]);
			}
			if (phone != null) {
				phone.disconnect();
			}
			return "logged out";
		}
		return "commands: msg FROM TO TEXT | call FROM TO | hangup FROM | login USER PASSWORD | logout USER";
	}

	/**
	 * The domain addresses are given when none is named: the domain of username's binding, else
	 * that of any binding, else the host of the server setting.
	 */
	public static String defaultDomain(String username) {
		synchronized (LOCK) {
			Registration r = username != null ? bindings.get(username) : null;
			if (r == null && !bindings.isEmpty()) {
				r = bindings.values().iterator().next();
			}
			if (r != null) {
				return r.account.domain;
			}
		}
		String base = serverBase(null);
		if (base == null) {
			return "localhost";
		}
		String host = base.substring(base.indexOf("://") + 3);
		return host.substring(0, host.indexOf('/'));
	}

	// ---- addresses

	/** The user part of an address: "\"A\" <sip:100@host>", "sip:100@host" and "100" give "100". */
	static String userOf(String address) {
		String a = address.trim();
		int open = a.indexOf('<');
		int close = a.lastIndexOf('>');
		if (open >= 0 && close > open) {
			a = a.substring(open + 1, close);
		}
		int colon = a.indexOf(':');
		if (colon >= 0) {
			a = a.substring(colon + 1);
		}
		int semicolon = a.indexOf(';');
		if (semicolon >= 0) {
			a = a.substring(0, semicolon);
		}
		int at = a.lastIndexOf('@');
		return at >= 0 ? a.substring(0, at) : a;
	}

	/** "sip:user@host" for an address, with domain as the host when it names none. */
	static String canonical(String address, String domain) {
		String a = address.trim();
		int open = a.indexOf('<');
		int close = a.lastIndexOf('>');
		if (open >= 0 && close > open) {
			a = a.substring(open + 1, close);
		}
		int colon = a.indexOf(':');
		if (colon >= 0) {
			a = a.substring(colon + 1);
		}
		int semicolon = a.indexOf(';');
		if (semicolon >= 0) {
			a = a.substring(0, semicolon);
		}
		return a.indexOf('@') >= 0 ? "sip:" + a : "sip:" + a + "@" + domain;
	}

	static String reasonOf(int code) {
		switch (code) {
		case 100: return "Trying";
		case 180: return "Ringing";
		case 183: return "Session Progress";
		case 200: return "OK";
		case 202: return "Accepted";
		case 301: return "Moved Permanently";
		case 302: return "Moved Temporarily";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 408: return "Request Timeout";
		case 480: return "Temporarily Unavailable";
		case 486: return "Busy Here";
		case 487: return "Request Terminated";
		case 488: return "Not Acceptable Here";
		case 503: return "Service Unavailable";
		case 603: return "Decline";
		default: return "";
		}
	}

	// ---- the backend

	/** The server setting as a base url ending in "/", or http://domain/ without it (null domain: null). */
	static String serverBase(String domain) {
		String base = System.getProperty("zenvono.server");
		if (base == null || base.trim().length() == 0) {
			if (domain == null) {
				return null;
			}
			base = "http://" + domain + "/";
		}
		base = base.trim();
		if (!base.contains("://")) {
			base = "http://" + base;
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/** HTTP status of a GET with Basic auth; -1 when the server can't be reached. */
	private static int get(String url, String username, String password) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (username != null && password != null) {
				String pair = username + ":" + password;
				c.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
			}
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				while (in.read(buf) > 0) {
					// drained so the connection can be reused
				}
				in.close();
			}
			return status;
		} catch (IOException e) {
			return -1;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/** 200 when the backend takes username/password, 403 when it refuses them, 503 when down. */
	private static int authenticate(SipStack.Account a) {
		if (a.password == null) {
			return 403;
		}
		int status = get(serverBase(a.domain) + "passport/login", a.username, a.password);
		if (status == 200) {
			return 200;
		}
		return status == 401 || status == 403 ? 403 : 503;
	}

	/** 480 when the backend knows user (asked as account asking), 404 otherwise. */
	private static int unreachable(String user, SipStack.Account asking) {
		try {
			int status = get(serverBase(asking.domain) + "apis/users3/exists/" + URLEncoder.encode(user, "UTF-8"),
					asking.username, asking.password);
			return status == 200 ? 480 : 404;
		} catch (IOException e) {
			return 404;
		}
	}

	// ---- registrar (called by SipStack under LOCK)

	static int register(SipStack stack, SipStack.Account a) {
		int code = authenticate(a);
		if (code != 200) {
			return code;
		}
		Registration old = bindings.put(a.username, new Registration(stack, a));
		if (old != null && old.stack != stack && old.stack.isCreated()) {
			old.stack.callback.onPager(old.account.id, a.uri(), old.account.uri(), a.uri(), "text/offline", KICKED_TEXT);
		}
		return 200;
	}

	static void unregister(SipStack stack, SipStack.Account a) {
		forget(stack, a);
	}

	/** Drops the binding of a if it is the one held. */
	static void forget(SipStack stack, SipStack.Account a) {
		Registration r = bindings.get(a.username);
		if (r != null && r.stack == stack && r.account == a) {
			bindings.remove(a.username);
		}
	}

	static void publish(String username, boolean open, String note) {
		presenceOpen.put(username, open);
		presenceNote.put(username, note);
	}

	/** The binding of user, or null when it has none. */
	private static Registration bindingOf(String user) {
		Registration r = bindings.get(user);
		return r != null && r.stack.isCreated() ? r : null;
	}

	// ---- MESSAGE

	static int message(SipStack from, SipStack.Account a, String to, String mimeType, String body) {
		String user = userOf(to);
		Registration r = bindingOf(user);
		if (r == null) {
			return unreachable(user, a);
		}
		r.stack.callback.onPager(r.account.id, a.uri(), r.account.uri(), a.uri(), mimeType, body);
		return 200;
	}

	// ---- calls

	private static void setState(Leg leg, int state, int code) {
		if (leg.state == SipStack.STATE_DISCONNECTED) {
			return;
		}
		leg.state = state;
		leg.lastCode = code;
		leg.lastReason = reasonOf(code);
		if (state == SipStack.STATE_CONFIRMED) {
			leg.connectTime = System.currentTimeMillis();
			leg.media = SipStack.MEDIA_ACTIVE;
		} else if (state == SipStack.STATE_DISCONNECTED) {
			leg.endTime = System.currentTimeMillis();
			leg.media = SipStack.MEDIA_NONE;
		}
		leg.stack.callback.onCallState(leg.callId, state, code, leg.lastReason);
	}

	private static void end(Leg leg, int code) {
		setState(leg, SipStack.STATE_DISCONNECTED, code);
	}

	/** A new outgoing leg: CALLING, then routed. */
	static void invite(Leg caller) {
		setState(caller, SipStack.STATE_CALLING, 0);
		route(caller);
	}

	/** Finds the callee of caller.remoteUri and rings it, or ends the caller's leg. */
	private static void route(Leg caller) {
		String user = userOf(caller.remoteUri);
		Registration r = bindingOf(user);
		if (r == null) {
			end(caller, unreachable(user, caller.stack.accounts.get(caller.accId)));
			return;
		}
		Leg callee = r.stack.newLeg(r.account, true, caller.localUri);
		callee.state = SipStack.STATE_INCOMING;
		callee.peer = caller;
		caller.peer = callee;
		r.stack.callback.onIncomingCall(r.account.id, callee.callId, caller.localUri);
	}

	static void answer(Leg callee, int code) {
		Leg caller = callee.peer;
		if (code < 200) {
			setState(callee, SipStack.STATE_EARLY, code);
			if (caller != null) {
				setState(caller, SipStack.STATE_EARLY, code);
			}
		} else if (code < 300) {
			setState(callee, SipStack.STATE_CONFIRMED, 200);
			if (caller != null) {
				setState(caller, SipStack.STATE_CONFIRMED, 200);
			}
		} else {
			end(callee, code);
			if (caller != null) {
				end(caller, code);
			}
		}
	}

	static void hangup(Leg leg, int code) {
		if (leg.state == SipStack.STATE_DISCONNECTED) {
			return;
		}
		if (leg.state != SipStack.STATE_CONFIRMED) {
			if (leg.incoming) {
				answer(leg, code >= 300 ? code : 603);
			} else {
				end(leg, 487);
				if (leg.peer != null) {
					end(leg.peer, 487);
				}
			}
		} else {
			end(leg, 200);
			if (leg.peer != null) {
				end(leg.peer, 200);
			}
		}
	}

	static void setHold(Leg leg, boolean hold) {
		leg.media = hold ? SipStack.MEDIA_LOCAL_HOLD : SipStack.MEDIA_ACTIVE;
		leg.stack.callback.onCallMediaState(leg.callId, leg.media);
		Leg peer = leg.peer;
		if (peer != null && peer.state == SipStack.STATE_CONFIRMED) {
			peer.media = hold ? SipStack.MEDIA_REMOTE_HOLD : SipStack.MEDIA_ACTIVE;
			peer.stack.callback.onCallMediaState(peer.callId, peer.media);
		}
	}

	static void dtmf(Leg leg, String digits) {
		for (char c : digits.toCharArray()) {
			leg.dtmf.append(c);
			if (leg.peer != null) {
				leg.peer.stack.callback.onDtmfDigit(leg.peer.callId, c);
			}
		}
	}

	/** The other party calls to (REFER accepted), then leg's call is hung up. */
	static void transfer(Leg leg, String to) {
		Leg peer = leg.peer;
		if (peer != null) {
			SipStack.Account pa = peer.stack.accounts.get(peer.accId);
			if (pa != null) {
				invite(peer.stack.newLeg(pa, false, canonical(to, pa.domain)));
			}
		}
		hangup(leg, 0);
	}

	/** The parties at the other ends of a and b get a call of their own; a and b end. */
	static void transferReplace(Leg a, Leg b) {
		Leg pa = a.peer;
		Leg pb = b.peer;
		if (pa != null && pb != null) {
			SipStack.Account accA = pa.stack.accounts.get(pa.accId);
			SipStack.Account accB = pb.stack.accounts.get(pb.accId);
			if (accA != null && accB != null) {
				Leg out = pa.stack.newLeg(accA, false, pb.localUri);
				Leg in = pb.stack.newLeg(accB, true, pa.localUri);
				out.peer = in;
				in.peer = out;
				setState(out, SipStack.STATE_CALLING, 0);
				in.state = SipStack.STATE_INCOMING;
				pb.stack.callback.onIncomingCall(accB.id, in.callId, pa.localUri);
				// the INVITE replaces b's call, so it is taken at once
				answer(in, 200);
			}
		}
		hangup(a, 0);
		hangup(b, 0);
	}

	/** The callee answers 3xx: its leg ends and the caller's call goes on to target. */
	static void redirect(Leg callee, String target, int code) {
		Leg caller = callee.peer;
		callee.peer = null;
		end(callee, code);
		if (caller != null && caller.state != SipStack.STATE_DISCONNECTED) {
			SipStack.Account ca = caller.stack.accounts.get(caller.accId);
			caller.remoteUri = canonical(target, ca != null ? ca.domain : defaultDomainLocked());
			caller.peer = null;
			caller.lastCode = code;
			caller.lastReason = reasonOf(code);
			route(caller);
		}
	}

	private static String defaultDomainLocked() {
		return bindings.isEmpty() ? "localhost" : bindings.values().iterator().next().account.domain;
	}
}
