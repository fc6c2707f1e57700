package com.zenvono.api;

import android.net.Uri;

/**
 * Shared names of the SIP part of the app.
 */
public final class SipManager {

	/** The call log, the "calllogs" table of the com.zenvono.db provider. */
	public static final Uri CALLLOG_URI = Uri.parse("content://com.zenvono.db/calllogs");

	/**
	 * Presence published for the user. The SIP service receives the ordinal as an int.
	 */
	public enum PresenceStatus {
		UNKNOWN, ONLINE, OFFLINE, BUSY, AWAY
	}

	private SipManager() {
	}
}
