/*
 * Tests the me grid's entries for space, work, apps and classes, along with the my-work lists and
 * their badges, against a backend reset before each test. The grid positions used are 0 for space,
 * 1 for work, 2 for apps and 6 for classes. sendWork posts six items from 13800000001 to
 * 13800000002 through the backend API. The list and badge tests then log in as 13800000002 and
 * check what arrived, by type.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.ShareInfoActivity;
import com.zenvono.ui.classes.JoinClassSelectActivity;
import com.zenvono.ui.edu.EduAppFragment;
import com.zenvono.ui.mine.MineFragment;
import com.zenvono.ui.mine.MyAllWorkActivity;
import com.zenvono.ui.mine.MyApplicationActivity;
import com.zenvono.ui.mine.MyClassActivity;
import com.zenvono.ui.mine.MyPublishOrOpinionActivity;
import com.zenvono.ui.mine.MySpaceActivity;
import com.zenvono.ui.mine.MyWorkThreeTypeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My space, my work, my apps; my classes; the my-work lists and badges. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkAndClassesTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	/**
	 * Resets the backend so that the items sent by sendWork in one test do not add to another
	 * test's lists or counts.
	 */
	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	@Test
	public void spaceWorkAndAppsOpenFromTheGrid() {
		MineFragment me = MineDriver.openMeTab("13800000001");

		// tapGrid follows to the opened screen; its container must hold a CircleFragment.
		Activity space = MineDriver.tapGrid(me, 0);
		assertEquals(MySpaceActivity.class, space.getClass());
		assertTrue(((FragmentActivity) space).getSupportFragmentManager().findFragmentById(R.id.container) instanceof CircleFragment);

		final Activity work = MineDriver.tapGrid(me, 1);
		assertEquals(MyWorkThreeTypeActivity.class, work.getClass());
		// the one approval waiting for this user shows on the first badge
		assertTrue(MineDriver.waitFor(() -> work.findViewById(R.id.cmd_count_text_one).isShown()));
		assertTrue(AppDriver.screenText(work).contains("\n1\n"));
		// MineDriver.tap returns the opened screen, and work stays the base for the next tap.
		assertEquals(MyPublishOrOpinionActivity.class, MineDriver.tap(work, "Published").getClass());
		assertEquals(MyAllWorkActivity.class, MineDriver.tap(work, "All work").getClass());

		Activity apps = MineDriver.tapGrid(me, 2);
		assertEquals(MyApplicationActivity.class, apps.getClass());
		assertTrue(((FragmentActivity) apps).getSupportFragmentManager()
				.findFragmentById(R.id.my_application_container) instanceof EduAppFragment);
	}

	/** What 13800000001 sends 13800000002 through the API (no attachment named): two approvals, three commands, a log. */
	private static void sendWork() throws Exception {
		// Each string completes the JSON after "type":, so the first gives
		// {"type":3,"content":…,"toApprovers":["13800000002"]}. Type 3 is sent to approvers (2
		// items), type 2 to persons (3 items) and type 1 once.
		for (String item : new String[] { "3,\"content\":\"换灯申请\",\"toApprovers\"", "3,\"content\":\"修门申请\",\"toApprovers\"",
				"2,\"content\":\"交教案\",\"toPersons\"", "2,\"content\":\"交试卷\",\"toPersons\"",
				"2,\"content\":\"开班会\",\"toPersons\"", "1,\"content\":\"值日日志\",\"toPersons\"" }) {
			// The status and body that call returns are ignored, so a failed post shows only in
			// later assertions.
			MineDriver.call("13800000001", "POST", "apis/flow/publish", "{\"type\":" + item + ":[\"13800000002\"]}");
		}
	}

	@Test
	public void myWorkListsShowTheirItemsAndOpenThem() throws Exception {
		sendWork();
		// Opens the work screen of the receiving user, 13800000002.
		Activity work = MineDriver.tapGrid(MineDriver.openMeTab("13800000002"), 1);
		Activity all = MineDriver.tap(work, "All work");
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(all).contains("开班会")));
		// the seeded log he published; a log row shows its body only from a report attachment
		Activity logs = MineDriver.tap(work, "Suggestions");
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(logs).contains("Not reviewed")));
		// The sent approval is looked for under the Followed tab of the Published screen.
		Activity approvals = MineDriver.tap(work, "Published");
		MineDriver.tap(approvals, "Followed");
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(approvals).contains("修门申请")));
		// Tapping the row opens ShareInfoActivity, which loads the item and shows its content.
		Activity detail = MineDriver.tap(approvals, "修门申请");
		assertEquals(ShareInfoActivity.class, detail.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(detail).contains("修门申请")));
	}

	@Test
	public void badgesCountWhatIsSentToMeByType() throws Exception {
		sendWork();
		Activity work = MineDriver.tapGrid(MineDriver.openMeTab("13800000002"), 1);
		// Waits for the third badge, then reads all three: one shows the 2 type-3 items, two shows
		// the 3 type-2 items and three shows the single type-1 item.
		assertTrue(MineDriver.waitFor(() -> work.findViewById(R.id.cmd_count_text_three).isShown()));
		assertEquals("2", ((TextView) work.findViewById(R.id.cmd_count_text_one)).getText().toString());
		assertEquals("3", ((TextView) work.findViewById(R.id.cmd_count_text_two)).getText().toString());
		assertEquals("1", ((TextView) work.findViewById(R.id.cmd_count_text_three)).getText().toString());
	}

	@Test
	public void classesAreListedTheirCodeCopiedAndJoinOffered() {
		// Position 6 of the me grid opens the classes screen.
		final Activity classes = MineDriver.tapGrid(MineDriver.openMeTab("13800000001"), 6);
		assertEquals(MyClassActivity.class, classes.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(classes).contains("一年级一班")));
		assertTrue(AppDriver.screenText(classes).contains("Invite code: CLS000000101"));
		// Copy puts the invite code on the clipboard, which is read back through the system
		// clipboard service.
		MineDriver.tap(classes, "Copy");
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CLS000000101", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// the join button of the empty list (every seeded user is in a class, so it is tapped unseen)
		View join = classes.findViewById(R.id.join_class_btn);
		// performClick does not check visibility, so the hidden button still runs its listener.
		join.performClick();
		// follow returns the screen that the click started.
		assertEquals(JoinClassSelectActivity.class, AppDriver.follow(classes).getClass());
	}
}
