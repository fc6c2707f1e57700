/*
 * Walks through composing from the app's own menus. It covers a circle post made from the circle
 * tab's new-post popup, a leave request that picks an approver on ApproveGroupsActivity, and a
 * leave request that is kept after back but sent without an approver. The first test also connects
 * a stub SIP phone as the approver and expects a text/approve message once the request is
 * published. The SIP service is stopped after every test, and each test logs in itself through
 * CircleKit.loginAndOpenHome, so setup only resets the backend.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.stub.sip.RemotePhone;
import com.zenvono.stub.sip.SipNetwork;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.circle.ApproveGroupsActivity;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.WriteShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Composing a circle post and a work item; the approver gets the SIP "text/approve" notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComposeTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	@After
	public void stop() {
		// Stops the SIP service after each test so the next test starts without it.
		SipTestSupport.stopService();
	}

	@Test
	public void postShowsInTheFeedAndLeaveRequestReachesItsApprover() throws Exception {
		SipHome home = CircleKit.loginAndOpenHome();
		RemotePhone approver = SipNetwork.connect("13800000002", CircleKit.PASSWORD);
		// The approver must be registered before anything is published, so the notice sent later
		// has somewhere to arrive.
		assertTrue(CircleKit.await(() -> SipNetwork.isRegistered("13800000002"), 10000));
		CircleKit.switchTab(home, "circle");

		home.findViewById(R.id.circle_new).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Clicks the popup's first entry. The list is found by searching the popup's content view,
		// which may wrap it in other views.
		adapterView(menu.getContentView()).performItemClick(null, 0, 0);
		Activity compose = AppDriver.follow(home);
		assertEquals(WriteShareActivity.class, compose.getClass());
		((EditText) compose.findViewById(R.id.et_share_message)).setText("今天的班会很成功");
		compose.findViewById(R.id.actionbar_item_button).performClick();
		assertTrue("published", CircleKit.await(compose::isFinishing, 5000));
		assertTrue(CircleKit.feed(CircleKit.ME, false).toString().contains("今天的班会很成功"));
		// Back on the circle tab (after a look at another one) the feed shows the new post.
		CircleKit.switchTab(home, "messages");
		CircleKit.switchTab(home, "circle");
		CircleKit.row(CircleKit.feedList(home), "今天的班会很成功");

		Activity leave = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WriteShareActivity.class)
				.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 4).putExtra(CircleFragment.CIRCLE_TYPE, 2));
		leave.findViewById(R.id.llly_approve).performClick();
		Activity pick = AppDriver.follow(leave);
		assertEquals(ApproveGroupsActivity.class, pick.getClass());
		ListView people = (ListView) pick.findViewById(R.id.approve_groups_list);
		View li = CircleKit.row(people, "李老师");
		// Selects the contact by clicking its row at its list position, then confirms with the
		// action bar button.
		people.performItemClick(li, people.getPositionForView(li), 0);
		pick.findViewById(R.id.actionbar_item_button).performClick();
		// The picker's result is handed back to the compose screen through CircleKit.returnResult.
		CircleKit.returnResult(pick, leave);
		((EditText) leave.findViewById(R.id.et_share_message)).setText("下周一请假一天");
		leave.findViewById(R.id.actionbar_item_button).performClick();
		assertTrue("published", CircleKit.await(leave::isFinishing, 5000));
		// The request must show in the approver's feed; here the second argument to feed is true,
		// where circle posts are read with false.
		assertTrue(CircleKit.feed("13800000002", true).toString().contains("下周一请假一天"));
		// Waits for the first message to reach the approver's phone; its MIME type marks it as an
		// approval notice.
		RemotePhone.Message notice = approver.awaitMessage(1, 10000);
		assertEquals("text/approve", notice.mimeType);
	}

	@Test
	public void aLeaveRequestKeptAfterBackStillNeedsItsApprover() throws Exception {
		// me tab, my work, its second list, and the new button of that list's bar
		SipHome home = CircleKit.loginAndOpenHome();
		CircleKit.switchTab(home, "me");
		((AdapterView<?>) home.getCurrentFragment().getView().findViewById(R.id.information)).performItemClick(null, 1, 1);
		Activity work = AppDriver.follow(home);
		work.findViewById(R.id.opinion_btn_layout).performClick();
		Activity list = AppDriver.follow(work);
		list.findViewById(R.id.circle_new).performClick();
		Activity leave = AppDriver.follow(list);
		assertEquals(WriteShareActivity.class, leave.getClass());
		((EditText) leave.findViewById(R.id.et_share_message)).setText("周五请假半天");
		// back asks whether to leave the draft; the user stays
		leave.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.basic_dialog_negative).performClick();
		ShadowLooper.idleMainLooper();

		leave.findViewById(R.id.actionbar_item_button).performClick();
		// Sending with no approver is refused, and the no-approvers toast is shown.
		assertEquals(leave.getString(R.string.str_write_share_alert_leave_approve_no_approvers), ShadowToast.getTextOfLatestToast());
		// await returning false within 2000 shows that the screen stayed open.
		assertFalse("not published", CircleKit.await(leave::isFinishing, 2000));
	}

	/**
	 * Depth-first, pre-order search. It returns the view itself if it is an AdapterView, otherwise
	 * the first one found among its children in order, and null for a leaf or a tree that holds
	 * none.
	 */
	static AdapterView<?> adapterView(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = adapterView(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
