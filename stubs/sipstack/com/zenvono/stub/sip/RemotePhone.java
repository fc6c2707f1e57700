// Stands in for the native SIP stack: the phone of another account on the
// in-process SIP network (SipNetwork), for a test or the start command to message and call the
// app with, and to answer the app's messages and calls.
package com.zenvono.stub.sip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Another account's phone: a SipStack of its own that records what it gets. Made by
 * SipNetwork.connect (registered, so it can be messaged and called) or by deliverMessage and
 * deliverCall (not registered: it can only send and call).
 */
public final class RemotePhone implements SipStack.Callback {

	/** A MESSAGE the phone got. */
	public static final class Message {
		public final String from;
		public final String to;
		public final String mimeType;
		public final String body;

		Message(String from, String to, String mimeType, String body) {
			this.from = from;
			this.to = to;
			this.mimeType = mimeType;
			this.body = body;
		}

		@Override
		public String toString() {
			return from + " -> " + to + " [" + mimeType + "] " + body;
		}
	}

	private final String username;
	private final SipStack stack;
	private final int accId;
	private final int registrationCode;
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<Integer, List<Integer>> callStates = new LinkedHashMap<Integer, List<Integer>>();
	private final Map<Integer, Integer> lastCodes = new LinkedHashMap<Integer, Integer>();
	private final StringBuilder dtmfReceived = new StringBuilder();
	private int lastCall = -1;
	private boolean autoAnswer;

	RemotePhone(String username, String password, boolean register) {
		this.username = username;
		this.stack = new SipStack(this);
		stack.create();
		accId = stack.addAccount(username, password, SipNetwork.defaultDomain(username), 900);
		registrationCode = register ? stack.setRegistration(accId, true) : 0;
	}

	public String getUsername() {
		return username;
	}

	/** The server's answer to the registration: 200 registered, 403 wrong password; 0 when not asked. */
	public int getRegistrationCode() {
		return registrationCode;
	}

	/** When set, the phone rings (180) and then takes (200) every call it gets. */
	public void setAutoAnswer(boolean on) {
		synchronized (SipNetwork.LOCK) {
			autoAnswer = on;
		}
	}

	/** Sends a MESSAGE to toUser; returns the SIP status (200 delivered, 480/404 not). */
	public int sendMessage(String toUser, String mimeType, String body) {
		return stack.sendMessage(accId, toUser, mimeType, body);
	}

	/** The MESSAGEs got so far, oldest first. */
	public List<Message> getMessages() {
		synchronized (SipNetwork.LOCK) {
			return new ArrayList<Message>(messages);
		}
	}

	/** Waits up to timeoutMs for the count-th MESSAGE (1 = the first) and returns it, or null. */
	public Message awaitMessage(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (SipNetwork.LOCK) {
			while (messages.size() < count) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				SipNetwork.LOCK.wait(left);
			}
			return messages.get(count - 1);
		}
	}

	/** Calls toUser; returns the call id (see getCallStates). */
	public int call(String toUser) {
		int callId = stack.makeCall(accId, toUser);
		synchronized (SipNetwork.LOCK) {
			lastCall = callId;
		}
		return callId;
	}

	/** The last call placed or got, or -1. */
	public int getLastCall() {
		synchronized (SipNetwork.LOCK) {
			return lastCall;
		}
	}

	/** Waits up to timeoutMs for a call in the given state and returns its id, or -1. */
	public int awaitCallState(int state, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (SipNetwork.LOCK) {
			while (true) {
				for (Map.Entry<Integer, List<Integer>> e : callStates.entrySet()) {
					if (e.getValue().contains(state)) {
						return e.getKey();
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return -1;
				}
				SipNetwork.LOCK.wait(left);
			}
		}
	}

	/** Rings (180) for an incoming call. */
	public int ring(int callId) {
		return stack.answer(callId, 180);
	}

	/** Takes an incoming call (200). */
	public int answer(int callId) {
		return stack.answer(callId, 200);
	}

	/** Turns an incoming call down with code (486 busy, 603 decline...). */
	public int reject(int callId, int code) {
		return stack.answer(callId, code);
	}

	public int hangup(int callId) {
		return stack.hangup(callId, 0);
	}

	public void hangupAll() {
		for (int id : stack.getCallIds()) {
			stack.hangup(id, 0);
		}
	}

	public int hold(int callId) {
		return stack.hold(callId);
	}

	public int sendDtmf(int callId, String digits) {
		return stack.dialDtmf(callId, digits);
	}

	/** The keys the other parties sent, in order. */
	public String getDtmfReceived() {
		synchronized (SipNetwork.LOCK) {
			return dtmfReceived.toString();
		}
	}

	/** The current state of a call (SipStack.STATE_*), STATE_NULL when unknown. */
	public int getCallState(int callId) {
		SipStack.CallInfo info = stack.getCallInfo(callId);
		return info != null ? info.state : SipStack.STATE_NULL;
	}

	/** The states a call went through, in order (the first, for a call got, is INCOMING). */
	public List<Integer> getCallStates(int callId) {
		synchronized (SipNetwork.LOCK) {
			List<Integer> states = callStates.get(callId);
			return states != null ? new ArrayList<Integer>(states) : new ArrayList<Integer>();
		}
	}

	/** The SIP status a call ended (or last moved) with. */
	public int getLastStatusCode(int callId) {
		synchronized (SipNetwork.LOCK) {
			Integer code = lastCodes.get(callId);
			return code != null ? code : 0;
		}
	}

	public SipStack.CallInfo getCallInfo(int callId) {
		return stack.getCallInfo(callId);
	}

	/** Unregisters and stops the phone; its calls are hung up. */
	public void disconnect() {
		stack.destroy();
	}

	// ---- SipStack.Callback, under SipNetwork.LOCK

	private void record(int callId, int state, int code) {
		List<Integer> states = callStates.get(callId);
		if (states == null) {
			states = new ArrayList<Integer>();
			callStates.put(callId, states);
		}
		states.add(state);
		lastCodes.put(callId, code);
		SipNetwork.LOCK.notifyAll();
	}

	@Override
	public void onRegState(int accId, int code, String reason, int expires) {
		// the code is what setRegistration returns
	}

	@Override
	public void onIncomingCall(int accId, int callId, String remoteContact) {
		lastCall = callId;
		record(callId, SipStack.STATE_INCOMING, 0);
		if (autoAnswer) {
			stack.answer(callId, 180);
			stack.answer(callId, 200);
		}
	}

	@Override
	public void onCallState(int callId, int state, int lastStatusCode, String lastReason) {
		record(callId, state, lastStatusCode);
	}

	@Override
	public void onCallMediaState(int callId, int mediaState) {
		SipNetwork.LOCK.notifyAll();
	}

	@Override
	public void onDtmfDigit(int callId, int digit) {
		dtmfReceived.append((char) digit);
	}

	@Override
	public void onPager(int accId, String from, String to, String contact, String mimeType, String body) {
		messages.add(new Message(from, to, mimeType, body));
		SipNetwork.LOCK.notifyAll();
	}

	@Override
	public void onPagerStatus(int accId, String to, String body, int status, String reason) {
		// the status is what sendMessage returns
	}
}
