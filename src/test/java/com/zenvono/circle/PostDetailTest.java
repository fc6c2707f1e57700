/*
 * Drives the circle screens under Robolectric against a shared stub backend, which is reset before
 * each test, with CircleKit.ME logged in. The test opens a seeded post from the feed and checks
 * that its detail screen shows it. It then publishes a leave request as account 13800000002 that
 * names ME as approver, and opens it the way the work list does. It taps the approve bar's last
 * action and writes an opinion. The backend record is read back to confirm the opinion was stored,
 * and handing the opinion screen's result back is expected to close the detail.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.LogCommentActivity;
import com.zenvono.ui.circle.ShareInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A post's detail, and a work item's approve bar that sends an opinion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostDetailTest {
	/**
	 * shared() is called once for the class, before any test touches the server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		// Reset runs before login, so the login goes to the backend state that every test starts
		// from.
		BackendServer.shared().reset();
		CircleKit.login(CircleKit.ME);
	}

	@Test
	public void detailShowsPostAndApproveBarSendsAgreement() throws Exception {
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		View row = CircleKit.row(list, CircleFeedTest.SEEDED);
		// performItemClick gets the row's own adapter position, so the feed's item listener acts
		// on the seeded post's row.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity detail = AppDriver.follow(home);
		assertEquals(ShareInfoActivity.class, detail.getClass());
		assertTrue(CircleKit.await(() -> AppDriver.screenText(detail).contains(CircleFeedTest.SEEDED), 3000));

		// A leave request that waits for my approval, opened as the work list opens it.
		JsonObject leave = CircleKit.api("13800000002", "flow/publish",
				"{\"type\":2,\"content\":\"请假两天\",\"toApprovers\":[\"13800000001\"],\"files\":[\"{}\"]}").getAsJsonObject();
		// The extras are those the work list passes: the new flow's id, type 2 to match the
		// published type, and work-or-circle flag 4.
		Activity work = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShareInfoActivity.class)
				.putExtra(CircleFragment.PICK_UP_ARTICLE_ID, leave.get("id").getAsString()).putExtra("type", 2)
				.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 4));
		LinearLayout bar = (LinearLayout) work.findViewById(R.id.approve_container);
		// The bar's children are awaited for up to 3 seconds instead of being assumed present when
		// the screen starts.
		assertTrue("approve bar", CircleKit.await(() -> bar.getChildCount() > 0, 3000));
		// The last child is taken as the action that opens the opinion screen, as the next
		// assertion requires.
		View action = bar.getChildAt(bar.getChildCount() - 1);
		// A down at time t and an up 50 ms later at (1,1) make a tap through the touch path, so a
		// touch listener on the action sees it.
		long t = SystemClock.uptimeMillis();
		action.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		action.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Activity opinion = AppDriver.follow(work);
		assertEquals(LogCommentActivity.class, opinion.getClass());
		((EditText) opinion.findViewById(R.id.log_comment_opinion)).setText("同意，注意安全");
		opinion.findViewById(R.id.log_comment_agree).performClick();
		assertTrue(CircleKit.await(opinion::isFinishing, 3000));
		// Read back as the publisher, the flow must still hold type 2 and must now hold the
		// opinion text.
		String state = CircleKit.api("13800000002", "flow/get/" + leave.get("id").getAsString(), null).toString();
		assertTrue(state, state.contains("\"type\":2") && state.contains("同意，注意安全"));
		// Handing the opinion screen's result back to the detail is what is expected to close it.
		CircleKit.returnResult(opinion, work);
		assertTrue("the detail closes after the opinion", work.isFinishing());
	}
}
