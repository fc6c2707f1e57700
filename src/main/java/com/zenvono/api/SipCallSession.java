package com.zenvono.api;

/**
 * State of one call as the SIP stack reports it.
 */
public class SipCallSession {

	/**
	 * Numeric call state: 0 none, 1 incoming, 2 outgoing, 3 connecting, 4 confirmed,
	 * 5 terminated, 6 incoming on hold (the values CallsUtils.getCallStateText names).
	 */
	protected int callState;

	/** The stack's id of the call. */
	protected int callId = -1;
	/** The database id of the account the call belongs to. */
	protected long accountId = -1;
	/** The other party's address. */
	protected String remoteContact;
	protected boolean incoming;
	/** When the call came in or was placed, in ms. */
	protected long callStart;
	/** When the call was answered, in ms; 0 while it was not. */
	protected long connectStart;
	/** The last SIP answer of the call, e.g. 180, 200, 486. */
	protected int lastStatusCode;
	protected String lastStatusComment;
	/** The call is on hold, on this side or the other. */
	protected boolean onHold;

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public int getCallId() {
		return callId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getRemoteContact() {
		return remoteContact;
	}

	public void setRemoteContact(String remoteContact) {
		this.remoteContact = remoteContact;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}

	public long getCallStart() {
		return callStart;
	}

	public void setCallStart(long callStart) {
		this.callStart = callStart;
	}

	public long getConnectStart() {
		return connectStart;
	}

	public void setConnectStart(long connectStart) {
		this.connectStart = connectStart;
	}

	public int getLastStatusCode() {
		return lastStatusCode;
	}

	public void setLastStatusCode(int lastStatusCode) {
		this.lastStatusCode = lastStatusCode;
	}

	public String getLastStatusComment() {
		return lastStatusComment;
	}

	public void setLastStatusComment(String lastStatusComment) {
		this.lastStatusComment = lastStatusComment;
	}

	public boolean isOnHold() {
		return onHold;
	}

	public void setOnHold(boolean onHold) {
		this.onHold = onHold;
	}
}
