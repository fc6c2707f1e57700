/*
 * Joining a class as a parent, starting from my classes, which is the seventh entry of the me
 * tab's grid. One test searches for a school by part of its name, picks a class, sends a parent's
 * request, and closes the chain of join screens by handing each result back to the screen that
 * opened it. The class then shows in my classes. The other test checks what an invite code request
 * needs, in the order the screen checks it: a student name, a code of twelve characters, and for a
 * parent a relation. An unknown code is refused by the backend and a known one succeeds.
 */
package com.zenvono.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.classes.JoinClassApplyActivity;
import com.zenvono.ui.classes.JoinClassSelectActivity;
import com.zenvono.ui.classes.JoinFindClassesActivity;
import com.zenvono.ui.classes.JoinSearchOrgActivity;
import com.zenvono.ui.mine.MineFragment;
import com.zenvono.ui.mine.MyClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Joining a class, from my classes. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {
	/**
	 * A seeded account that has no class yet, so the new class showing proves the join worked.
	 */
	static final String PARENT = "13800000003";

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	/** From my classes to the join screens. */
	static Activity joinScreen(MineFragment me) {
		// Position 6 of the me grid opens MyClassActivity.
		Activity classes = EduKit.meGrid(me, 6);
		assertEquals(MyClassActivity.class, classes.getClass());
		classes.findViewById(R.id.join_class_btn).performClick();
		Activity select = AppDriver.follow(classes);
		assertEquals(JoinClassSelectActivity.class, select.getClass());
		return select;
	}

	/**
	 * Sets the text directly, with no key events, so the screen reads it when Send is pressed.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aParentFindsTheSchoolPicksAClassAndAppliesAndTheClassIsListed() {
		EduKit.login(PARENT);
		MineFragment me = EduKit.meTab(EduKit.home());
		Activity select = joinScreen(me);

		Activity search = EduKit.tap(select, "Find your school or organisation");
		assertEquals(JoinSearchOrgActivity.class, search.getClass());
		// A part of the name is enough for the search to find the school.
		type(search, R.id.join_search_input, "第二");
		EduKit.tap(search, "Search");
		EduKit.waitForText(search, "第二中学");

		Activity classes = EduKit.tap(search, "第二中学");
		assertEquals(JoinFindClassesActivity.class, classes.getClass());
		EduKit.waitForText(classes, "初一(1)班");
		assertTrue(AppDriver.screenText(classes).contains("赵老师"));

		Activity apply = EduKit.tap(classes, "初一(1)班");
		assertEquals(JoinClassApplyActivity.class, apply.getClass());
		assertTrue(AppDriver.screenText(apply).contains("初一(1)班 (head teacher: 赵老师)"));
		EduKit.tap(apply, "I am a parent");
		type(apply, R.id.join_student_name, "王小明");
		type(apply, R.id.join_relation, "Father");
		EduKit.tap(apply, "Send");
		// Sending goes to the backend, so the test waits up to 10 s for the screen to finish.
		assertTrue(AppDriver.waitFor(apply::isFinishing, 10000));
		assertEquals("Your request has been sent", ShadowToast.getTextOfLatestToast());
		// Results are handed back in the reverse order the screens opened, from apply to classes
		// to search to select, so each screen can finish in turn down to select.
		EduKit.returnResult(apply, classes);
		EduKit.returnResult(classes, search);
		EduKit.returnResult(search, select);
		assertTrue("the join screens close", select.isFinishing());

		// Reopened from the grid, my classes now shows the class and its second name.
		Activity mine = EduKit.meGrid(me, 6);
		EduKit.waitForText(mine, "初一(1)班");
		assertTrue(AppDriver.screenText(mine).contains("一年级一班"));
	}

	@Test
	public void anInviteCodeIsCheckedBeforeItIsSentAndAnUnknownOneIsRefused() {
		EduKit.login(PARENT);
		MineFragment me = EduKit.meTab(EduKit.home());
		Activity apply = EduKit.tap(joinScreen(me), "Join with an invite code");
		assertEquals(JoinClassApplyActivity.class, apply.getClass());

		type(apply, R.id.join_invite_code, "CLS000000201");
		EduKit.tap(apply, "Send");
		// A missing student name is the first check and shows its toast at once, before any
		// request is sent.
		assertEquals("Please enter the student's name", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.join_student_name, "王小明");
		// "CLS0201" has seven characters, so the length check refuses it.
		type(apply, R.id.join_invite_code, "CLS0201");
		EduKit.tap(apply, "Send");
		assertEquals("An invite code has 12 characters", ShadowToast.getTextOfLatestToast());
		EduKit.tap(apply, "I am a parent");
		type(apply, R.id.join_invite_code, "CLS000000201");
		EduKit.tap(apply, "Send");
		// Once the parent role is chosen, a relation is also required.
		assertEquals("Please enter your relation to the student", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());

		EduKit.tap(apply, "I am the student");
		type(apply, R.id.join_invite_code, "CLS999999999");
		EduKit.tap(apply, "Send");
		// The unknown code passes every local check and is refused by the backend, which is why
		// the test waits for the toast.
		assertTrue(AppDriver.waitFor(() -> "No class with this code".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(apply.isFinishing());

		// As the student no relation is needed, so this valid code completes the join.
		type(apply, R.id.join_invite_code, "CLS000000201");
		EduKit.tap(apply, "Send");
		assertTrue(AppDriver.waitFor(apply::isFinishing, 10000));
		EduKit.waitForText(EduKit.meGrid(me, 6), "初一(1)班");
	}
}
