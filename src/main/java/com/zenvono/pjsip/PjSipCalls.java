package com.zenvono.pjsip;

import com.zenvono.api.SipCallSession;
import com.zenvono.service.SipService;
import com.zenvono.stub.sip.SipStack;

/**
 * Turns what the stack knows of a call into the app's SipCallSession, and into text for logs.
 */
public final class PjSipCalls {

	/** SipCallSession states (the ones CallsUtils.getCallStateText names). */
	static final int STATE_NULL = 0;
	static final int STATE_INCOMING = 1;
	static final int STATE_OUTGOING = 2;
	static final int STATE_CONNECTING = 3;
	static final int STATE_CONFIRMED = 4;
	static final int STATE_TERMINATED = 5;
	static final int STATE_ON_HOLD = 6;

	private PjSipCalls() {
	}

	/** The SipCallSession state of a call in stack state state. */
	static int sessionState(int state, boolean incoming, int mediaState) {
		switch (state) {
		case SipStack.STATE_INCOMING:
			return STATE_INCOMING;
		case SipStack.STATE_CALLING:
			return STATE_OUTGOING;
		case SipStack.STATE_EARLY:
			return incoming ? STATE_INCOMING : STATE_OUTGOING;
		case SipStack.STATE_CONNECTING:
			return STATE_CONNECTING;
		case SipStack.STATE_CONFIRMED:
			return mediaState == SipStack.MEDIA_LOCAL_HOLD || mediaState == SipStack.MEDIA_REMOTE_HOLD
					? STATE_ON_HOLD : STATE_CONFIRMED;
		case SipStack.STATE_DISCONNECTED:
			return STATE_TERMINATED;
		default:
			return STATE_NULL;
		}
	}

	/** Copies info (from the stack) into session; accountId is the account's database id. */
	static void updateSession(SipCallSession session, SipStack.CallInfo info, long accountId) {
		session.setCallId(info.id);
		session.setAccountId(accountId);
		session.setIncoming(info.incoming);
		session.setRemoteContact(info.remoteContact);
		session.setCallStart(info.startTime);
		session.setConnectStart(info.connectTime);
		session.setLastStatusCode(info.lastStatusCode);
		session.setLastStatusComment(info.lastReason);
		session.setOnHold(info.mediaState == SipStack.MEDIA_LOCAL_HOLD || info.mediaState == SipStack.MEDIA_REMOTE_HOLD);
		session.setCallState(sessionState(info.state, info.incoming, info.mediaState));
	}

	private static String stateName(int state) {
		switch (state) {
		case SipStack.STATE_CALLING:
			return "CALLING";
		case SipStack.STATE_INCOMING:
			return "INCOMING";
		case SipStack.STATE_EARLY:
			return "EARLY";
		case SipStack.STATE_CONNECTING:
			return "CONNECTING";
		case SipStack.STATE_CONFIRMED:
			return "CONFIRMED";
		case SipStack.STATE_DISCONNECTED:
			return "DISCONNECTED";
		default:
			return "NULL";
		}
	}

	private static String mediaName(int mediaState) {
		switch (mediaState) {
		case SipStack.MEDIA_ACTIVE:
			return "active";
		case SipStack.MEDIA_LOCAL_HOLD:
			return "on hold";
		case SipStack.MEDIA_REMOTE_HOLD:
			return "held by the other party";
		default:
			return "none";
		}
	}

	/**
	 * A description of call callId: state, direction, other party, media, duration and last SIP
	 * answer. Says so when the call or the stack is not there.
	 */
	public static String dumpCallInfo(int callId) {
		PjSipService pjService = SipService.pjService;
		SipStack.CallInfo info = pjService != null ? pjService.getCallInfo(callId) : null;
		if (info == null) {
			return "Call " + callId + ": no such call";
		}
		long end = info.endTime > 0 ? info.endTime : System.currentTimeMillis();
		long seconds = info.connectTime > 0 ? (end - info.connectTime) / 1000 : 0;
		StringBuilder sb = new StringBuilder();
		sb.append("Call ").append(info.id).append(' ').append(stateName(info.state))
				.append(info.incoming ? " from " : " to ").append(info.remoteContact)
				.append(", media ").append(mediaName(info.mediaState))
				.append(", ").append(seconds).append(" s connected")
				.append(", last status ").append(info.lastStatusCode);
		if (info.lastReason != null && info.lastReason.length() > 0) {
			sb.append(' ').append(info.lastReason);
		}
		if (info.dtmfSent.length() > 0) {
			sb.append(", keys sent ").append(info.dtmfSent);
		}
		return sb.toString();
	}
}
