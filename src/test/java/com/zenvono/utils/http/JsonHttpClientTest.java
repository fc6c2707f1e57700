/*
 * Tests the HTTP client through calls from Users against the shared BackendServer. Outcome records
 * each callback as a string in arrival order, so a whole sequence and its status codes can be
 * compared as one list. Only the first test starts the service and logs in. The second runs
 * without an account and with a null context, and the third writes a progress-reporting upload
 * body directly into buffers.
 */
package com.zenvono.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvono.AppDriver;
import com.zenvono.SipTestSupport;
import com.zenvono.remote.users.Users;
import com.zenvono.stub.backend.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import okio.Buffer;

/** The HTTP client the remote calls go through: a request already on its way is not sent twice, and failures carry their status. */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest {

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	/** Records what a caller is told. */
	static class Outcome implements ProcessNotifyInterface {
		/**
		 * Kept in arrival order. toString() gives the "[a, b]" form the assertions compare.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public void onComplete(int statusCode, String json) {
			events.add("complete " + statusCode);
		}

		@Override
		public void onSuccess(String json) {
			events.add("success");
		}

		@Override
		public void onFailure(int statusCode) {
			events.add("failure " + statusCode);
		}
	}

	@After
	public void stop() {
		// Runs after every test, including those that never started the service.
		SipTestSupport.stopService();
	}

	@Test
	public void aDuplicateRequestIsDroppedUntilTheFirstEnds() {
		SipTestSupport.startService();
		SipTestSupport.login("13800000001", "pass1234");
		Context context = RuntimeEnvironment.getApplication();
		final Outcome first = new Outcome();
		Outcome second = new Outcome();
		Users.checkUserExists(context, "13800000001", first);
		Users.checkUserExists(context, "13800000001", second);
		// The duplicate is answered at once with failure 5050 and nothing else. It has no complete
		// callback, unlike the first call, which goes on to success and then complete 200.
		assertEquals("[failure 5050]", second.events.toString());
		assertTrue(AppDriver.waitFor(() -> first.events.size() == 2, 15000));
		assertEquals("[success, complete 200]", first.events.toString());

		final Outcome again = new Outcome();
		// The same request, made after the first one ended, is sent and succeeds normally.
		Users.checkUserExists(context, "13800000001", again);
		assertTrue("sent again once the first ended", AppDriver.waitFor(() -> again.events.size() == 2, 15000));
		assertEquals("[success, complete 200]", again.events.toString());
	}

	@Test
	public void failuresReportTheirStatus() {
		final Outcome noAccount = new Outcome();
		Users.fetchIdentities(RuntimeEnvironment.getApplication(), "13800000001", noAccount);
		assertTrue(AppDriver.waitFor(() -> noAccount.events.size() == 2, 15000));
		// No login happens in this test, so the backend refuses the call with 401, and both the
		// failure and complete callbacks carry it.
		assertEquals("no account signed in: refused", "[failure 401, complete 401]", noAccount.events.toString());

		Outcome noContext = new Outcome();
		Users.fetchIdentities(null, "13800000001", noContext);
		// With a null context both callbacks arrive before the call returns, so no waiting is
		// needed.
		assertEquals("[failure 5051, complete 5051]", noContext.events.toString());
	}

	@Test
	public void anUploadBodyWrittenAgainForARetryGoesWholeToTheNewConnection() throws Exception {
		final List<String> progress = new ArrayList<String>();
		// Wraps 5000 zero bytes; the listener records the current and total byte counts and the
		// done flag.
		ProgressRequestBody body = ProgressHelper.wrapRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"),
				new byte[5000]), (tag, current, total, speed, done) -> progress.add(current + "/" + total + " " + done), "upload");
		Buffer first = new Buffer();
		body.writeTo(first);
		Buffer retry = new Buffer();
		body.writeTo(retry);
		assertEquals(5000, first.size());
		assertEquals(5000, retry.size());
		// Both writes deliver all 5000 bytes, and the last report is 5000/5000 rather than 10000,
		// so the count starts over on the second write.
		assertEquals("5000/5000 true", progress.get(progress.size() - 1));
	}
}
