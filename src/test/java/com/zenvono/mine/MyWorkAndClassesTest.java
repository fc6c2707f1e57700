package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.circle.CircleFragment;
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

/** Jobs 2 and 3: my space, my work, my apps; my classes. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkAndClassesTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	@Test
	public void spaceWorkAndAppsOpenFromTheGrid() {
		MineFragment me = MineDriver.openMeTab("13800000001");

		Activity space = MineDriver.tapGrid(me, 0);
		assertEquals(MySpaceActivity.class, space.getClass());
		assertTrue(((FragmentActivity) space).getSupportFragmentManager().findFragmentById(R.id.container) instanceof CircleFragment);

		final Activity work = MineDriver.tapGrid(me, 1);
		assertEquals(MyWorkThreeTypeActivity.class, work.getClass());
		// the one approval waiting for this user shows on the first badge
		assertTrue(MineDriver.waitFor(() -> work.findViewById(R.id.cmd_count_text_one).isShown()));
		assertTrue(AppDriver.screenText(work).contains("\n1\n"));
		assertEquals(MyPublishOrOpinionActivity.class, MineDriver.tap(work, "Published").getClass());
		assertEquals(MyAllWorkActivity.class, MineDriver.tap(work, "All work").getClass());

		Activity apps = MineDriver.tapGrid(me, 2);
		assertEquals(MyApplicationActivity.class, apps.getClass());
		assertTrue(((FragmentActivity) apps).getSupportFragmentManager()
				.findFragmentById(R.id.my_application_container) instanceof EduAppFragment);
	}

	@Test
	public void classesAreListedTheirCodeCopiedAndJoinOffered() {
		final Activity classes = MineDriver.tapGrid(MineDriver.openMeTab("13800000001"), 6);
		assertEquals(MyClassActivity.class, classes.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(classes).contains("一年级一班")));
		assertTrue(AppDriver.screenText(classes).contains("Invite code: CLS000000101"));
		MineDriver.tap(classes, "Copy");
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CLS000000101", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// the join button of the empty list (every seeded user is in a class, so it is tapped unseen)
		View join = classes.findViewById(R.id.join_class_btn);
		join.performClick();
		assertEquals(JoinClassSelectActivity.class, AppDriver.follow(classes).getClass());
	}
}
