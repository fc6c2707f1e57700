/*
 * Robolectric tests of what messaging and calling depend on, with account 13800000001 logged in
 * before each test. Messages and calls go out through SipTestSupport.binder() using the accountId
 * read in login(). Message outcomes are read back from the app's message and thread content URIs.
 * Call states are collected from UAStateReceiver.ACTION_CALL_CHANGED broadcasts. Peers on the stub
 * SIP network play the other side.
 */
package com.zenvono.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.pjsip.UAStateReceiver;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.stub.sip.SipStack;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What messaging and calling rest on: delivery state, incoming threads, call states. */
@RunWith(RobolectricTestRunner.class)
public class SipRulesTest {

	/** Call states of SipCallSession (the numbering CallsUtils.getCallStateText reads). */
	private static final int OUTGOING = 2;
	private static final int CONFIRMED = 4;
	private static final int TERMINATED = 5;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set in login() for each test. It is passed as a long to sendMessage and cast to int for
	 * makeCall.
	 */
	private long accountId;

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void login() {
		SipTestSupport.startService();
		SipTestSupport.login("13800000001", "pass1234");
		accountId = SipProfile.getProfileAccountId(app);
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/** The type of the message to receiver holding body, or -1 while there is none. */
	private int messageType(String receiver, String body) {
		// Matches the receiver exactly and the body as a prefix (body + "%"), so "now?" also
		// matches a longer stored body. Only the first matching row is read. A null cursor or no
		// row gives -1, and the cursor is closed in every case.
		Cursor c = app.getContentResolver().query(SipMessage.MESSAGE_URI, new String[] { "type" },
				"receiver=? AND body LIKE ?", new String[] { receiver, body + "%" }, null);
		try {
			return c != null && c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Test
	public void messagesToOfflineOrUnknownAccountsEndFailed() throws Exception {
		// 13800000002 exists but is not logged in; 19900000000 does not exist.
		SipTestSupport.binder().sendMessage("are you there", "13800000002", accountId, "text/plain", null, 0);
		SipTestSupport.binder().sendMessage("anyone", "19900000000", accountId, "text/plain", null, 0);
		assertTrue(AppDriver.waitFor(() -> messageType("13800000002", "are you there") == 5
				&& messageType("19900000000", "anyone") == 5, 10000));

		// The peer connects only after both failures, so the third message to the same number
		// shows that delivery depends on the peer being online.
		RemotePhone peer = SipNetwork.connect("13800000002", "pass1234");
		SipTestSupport.binder().sendMessage("now?", "13800000002", accountId, "text/plain", null, 0);
		assertTrue("sent once the peer is online", AppDriver.waitFor(() -> messageType("13800000002", "now?") == 2, 10000));
		assertEquals("now?", peer.awaitMessage(1, 5000).body);
		peer.disconnect();
	}

	@Test
	public void incomingMessageLandsInItsThread() {
		assertEquals(200, SipNetwork.deliverMessage("13800000003", "13800000001", "text/plain", "hello teacher"));
		assertTrue(AppDriver.waitFor(() -> {
			// Joins every column of each thread row with '|', so the match does not depend on
			// column names. It succeeds as soon as one row holds both the sender and the text.
			Cursor c = app.getContentResolver().query(SipMessage.THREAD_URI, null, null, null, null);
			try {
				while (c != null && c.moveToNext()) {
					StringBuilder row = new StringBuilder();
					for (int i = 0; i < c.getColumnCount(); i++) {
						row.append(c.getString(i)).append('|');
					}
					if (row.indexOf("13800000003") >= 0 && row.indexOf("hello teacher") >= 0) {
						return true;
					}
				}
				return false;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}, 10000));
	}

	@Test
	public void callGoesCallingConfirmedDisconnected() throws Exception {
		List<Integer> states = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int state = intent.getIntExtra("call_state", -1);
				// Appends a state only when it differs from the last one, so repeated broadcasts
				// collapse: 2, 2, 4, 4, 5 gives [2, 4, 5]. The Integer from the list is unboxed,
				// so != compares values.
				if (states.isEmpty() || states.get(states.size() - 1) != state) {
					states.add(state);
				}
			}
		}, new IntentFilter(UAStateReceiver.ACTION_CALL_CHANGED));
		RemotePhone peer = SipNetwork.connect("13800000002", "pass1234");
		// The peer answers by itself, so the call reaches CONFIRMED without any action from the
		// test.
		peer.setAutoAnswer(true);
		SipTestSupport.binder().makeCall("13800000002", (int) accountId);
		assertTrue(AppDriver.waitFor(() -> states.contains(CONFIRMED), 10000));
		assertEquals(SipStack.STATE_CONFIRMED, peer.getCallState(peer.getLastCall()));
		// The hangup comes from the remote side, which is what must drive the app to TERMINATED.
		peer.hangupAll();
		assertTrue(AppDriver.waitFor(() -> states.contains(TERMINATED), 10000));
		List<Integer> path = new ArrayList<Integer>(states);
		// Keeps only the three states of interest and keeps their order, so any other states in
		// between do not count, but the order does.
		path.retainAll(Arrays.asList(OUTGOING, CONFIRMED, TERMINATED));
		assertEquals(Arrays.asList(OUTGOING, CONFIRMED, TERMINATED), path);
		peer.disconnect();
	}
}
