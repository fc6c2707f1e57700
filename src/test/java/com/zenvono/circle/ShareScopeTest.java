/*
 * Covers two ways a post's audience is chosen, each test on a reset stub backend logged in as
 * CircleKit.ME, with the SIP service stopped afterwards. The first test opens the compose screen
 * and picks one contact from a school's group in the contact chooser. It returns that choice,
 * publishes, and checks that the post reaches the chosen account's feed but not another account's.
 * The second test starts the group share screen with empty selections, checks one group, and
 * leaves with back, expecting that group's id in the result intent.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.circle.CircleChooseContactActivity;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.ShareToActivity;
import com.zenvono.ui.circle.WriteShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Choosing who a post goes to (CircleChooseContactActivity) and sharing with groups or the public (ShareToActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareScopeTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		CircleKit.login(CircleKit.ME);
	}

	/**
	 * Stops the SIP service after each test, so a service started by one test is not still running
	 * in the next.
	 */
	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	@Test
	public void postGoesOnlyToTheChosenContact() throws Exception {
		SipHome home = CircleKit.loginAndOpenHome();
		// Extras 3 and 1 are the work-or-circle flag and the circle type the compose screen is
		// started with here.
		Activity compose = AppDriver.start(new Intent(home, WriteShareActivity.class)
				.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3).putExtra(CircleFragment.CIRCLE_TYPE, 1));
		compose.findViewById(R.id.llyt_add_person).performClick();
		Activity scope = AppDriver.follow(compose);
		assertEquals(CircleChooseContactActivity.class, scope.getClass());
		((ViewPager) scope.findViewById(R.id.pager)).setCurrentItem(1);
		// The condition never turns true, so this is a plain 300 ms pause that lets the new page
		// settle.
		CircleKit.await(() -> false, 300);
		ListView contacts = (ListView) scope.findViewById(R.id.contacts_list_view).findViewById(android.R.id.list);
		CircleKit.row(contacts, "示范小学").performClick(); // opens the school's group of contacts
		// The contact row is looked up again in the same list view after the group opens.
		CircleKit.row(contacts, "李老师").performClick();
		scope.findViewById(R.id.actionbar_item_button).performClick();
		// Returning the chooser's result to the compose screen is what fills its share-to label
		// checked next.
		CircleKit.returnResult(scope, compose);
		// He is all the school's group holds, so the whole group shows as chosen.
		assertEquals("示范小学", ((TextView) compose.findViewById(R.id.tv_share_to)).getText().toString());

		((EditText) compose.findViewById(R.id.et_share_message)).setText("只给李老师看");
		// The action bar button publishes, and the compose screen finishing within 5 seconds marks
		// the publish as done.
		compose.findViewById(R.id.actionbar_item_button).performClick();
		assertTrue(CircleKit.await(compose::isFinishing, 5000));
		// The feeds are read as the two accounts: the chosen 13800000002 must see the text and
		// 13800000003 must not.
		assertTrue(CircleKit.feed("13800000002", false).toString().contains("只给李老师看"));
		assertFalse("not for the parent", CircleKit.feed("13800000003", false).toString().contains("只给李老师看"));
	}

	@Test
	public void shareToReturnsTheChosenGroup() {
		// Both selection lists start empty, so any id in the result comes from the single group
		// checked here.
		Activity shareTo = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShareToActivity.class)
				.putStringArrayListExtra(ShareToActivity.SELECTED_GROUP_IDS, new ArrayList<String>())
				.putStringArrayListExtra(ShareToActivity.SELECTED_GROUP_NAMES, new ArrayList<String>()));
		ListView list = (ListView) shareTo.findViewById(R.id.listView);
		CircleKit.row(list, "教研组").findViewById(R.id.share_to_check).performClick();
		// Back, not a confirm button, is how this screen hands its selection back in the result
		// intent.
		shareTo.onBackPressed();
		Intent result = shadowOf(shareTo).getResultIntent();
		// Comparing the list's toString form pins the result to exactly one id, g1001.
		assertEquals("[g1001]", result.getStringArrayListExtra(ShareToActivity.SELECTED_GROUP_IDS).toString());
	}
}
