package com.zenvono.api;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.utils.CustomDistribution;

/**
 * Helpers for SIP addresses in the forms the app stores and shows:
 * "user", "sip:user@host" and a contact with caller id, "\"Name\" <sip:user@host>".
 */
public final class SipUri {

	private SipUri() {
	}

	/**
	 * Splits a contact into {caller id, user name, host}. For "\"Ann\" <sip:100@host>" this gives
	 * {"Ann", "100", "host"}; parts that are absent are "" (a plain "100" gives {"", "100", ""}).
	 * A null contact gives three empty parts.
	 */
	public static String[] parseSipContact(String contact) {
		String callerId = "";
		String address = contact != null ? contact.trim() : "";
		int open = address.indexOf('<');
		int close = address.lastIndexOf('>');
		if (open >= 0 && close > open) {
			callerId = address.substring(0, open).trim();
			if (callerId.length() >= 2 && callerId.startsWith("\"") && callerId.endsWith("\"")) {
				callerId = callerId.substring(1, callerId.length() - 1);
			}
			address = address.substring(open + 1, close).trim();
		}
		int colon = address.indexOf(':');
		if (colon >= 0) {
			address = address.substring(colon + 1);
		}
		// Parameters after ';' are not part of the address.
		int semicolon = address.indexOf(';');
		if (semicolon >= 0) {
			address = address.substring(0, semicolon);
		}
		String user = address;
		String host = "";
		int at = address.lastIndexOf('@');
		if (at >= 0) {
			user = address.substring(0, at);
			host = address.substring(at + 1);
		}
		return new String[] { callerId, user, host };
	}

	/**
	 * The user name of a contact ("\"Ann\" <sip:100@host>" and "sip:100@host" give "100"). Null
	 * and empty input come back unchanged.
	 */
	public static String getUserName(String contact) {
		if (TextUtils.isEmpty(contact)) {
			return contact;
		}
		return parseSipContact(contact)[1];
	}

	/**
	 * The caller id of a contact, or "" when it carries none.
	 */
	public static String getCallerId(String contact) {
		return parseSipContact(contact)[0];
	}

	/**
	 * The contact without its caller id, as "sip:user@host" (or "sip:user" without a host).
	 */
	public static String getCanonicalSipContact(String contact) {
		if (TextUtils.isEmpty(contact)) {
			return contact;
		}
		String[] parts = parseSipContact(contact);
		return "sip:" + parts[1] + (TextUtils.isEmpty(parts[2]) ? "" : "@" + parts[2]);
	}

	/**
	 * What to show for a contact: its caller id when it has one, otherwise its user name.
	 */
	public static String getDisplayedSimpleContact(CharSequence contact) {
		if (contact == null) {
			return null;
		}
		String[] parts = parseSipContact(contact.toString());
		return !TextUtils.isEmpty(parts[0]) ? parts[0] : parts[1];
	}

	/**
	 * Puts a caller id in front of an address: ("Ann", "sip:100@host") gives
	 * "\"Ann\" <sip:100@host>".
	 */
	public static String getSipContactWithCallerId(String callerId, String sipUri) {
		return "\"" + callerId + "\" <" + sipUri + ">";
	}

	/**
	 * The address of userName in the domain of account: "100" gives "sip:100@host". The host comes
	 * from the account, or the SIP server host when the account has none (or is null). A name that
	 * already holds a host is only given the "sip:" scheme.
	 */
	public static String getSipUriByUserName(SipProfile account, String userName) {
		if (userName == null) {
			return null;
		}
		if (userName.indexOf('@') >= 0) {
			return userName.startsWith("sip:") ? userName : "sip:" + userName;
		}
		String domain = account != null ? account.getSipDomain() : null;
		if (TextUtils.isEmpty(domain)) {
			domain = CustomDistribution.getServerHost();
		}
		return "sip:" + userName + "@" + domain;
	}

	/**
	 * A Uri of the given scheme for a callee, e.g. ("csip", "100") gives "csip:100".
	 */
	public static Uri forgeSipUri(String scheme, String contact) {
		return Uri.fromParts(scheme, contact, null);
	}

	/**
	 * Whether the user name of a contact is a phone-style number (digits, an optional leading
	 * '+'), as person accounts are; groups, masses and public accounts start with a letter.
	 */
	public static boolean isPhoneNumber(String contact) {
		String user = getUserName(contact);
		if (TextUtils.isEmpty(user)) {
			return false;
		}
		int start = user.charAt(0) == '+' ? 1 : 0;
		if (start >= user.length()) {
			return false;
		}
		for (int i = start; i < user.length(); i++) {
			if (!Character.isDigit(user.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
