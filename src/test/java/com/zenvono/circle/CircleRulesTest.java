/*
 * Drives the circle feed through the app's screens against a shared stub backend and checks the
 * rules behind its actions. It covers which long-press menu items appear and what they copy or
 * delete, who sees a post's delete button, when the new-posts dot on the circle tab goes away,
 * where an avatar tap leads, and when a publisher may finish an approved item. Each test seeds
 * data through CircleKit.api, either as the logged-in account or as 13800000002, then opens a
 * screen and acts on its views. It checks the outcome on screen and in what the backend returns to
 * the other account.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.mine.MyPublishOrOpinionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules the feed's actions rest on: long-press menus, deleting, finishing an approval. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleRulesTest {
	/**
	 * Starts the shared backend once for the whole class; each test then only resets it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		// Resetting before every test gives each test the same seeded data, so posts and comments
		// added by one test never show up in another.
		BackendServer.shared().reset();
		CircleKit.login(CircleKit.ME);
	}

	/** The long-press menu a view builds, as the system asks for it. */
	static ContextMenu menuOf(View v) throws Exception {
		// Builds the menu the way the framework does for a long press. The hidden
		// ContextMenuBuilder is made by reflection because it is not public API, and the view then
		// fills it through its own listeners and its parents' listeners.
		ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
				.getConstructor(Context.class).newInstance(v.getContext());
		v.createContextMenu(menu);
		return menu;
	}

	static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns null rather than throwing when nothing has been copied yet, and reads only the
		// first item of the clip.
		return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
	}

	@Test
	public void longPressCopiesPostAndCommentAndDeletesOnlyOwnComment() throws Exception {
		// The first post in the logged-in account's feed is the one the later row lookup finds by
		// the CircleFeedTest.SEEDED text; its id is spliced as raw JSON into both comment
		// requests.
		JsonObject post = CircleKit.feed(CircleKit.ME, false).getAsJsonArray().get(0).getAsJsonObject();
		CircleKit.api(CircleKit.ME, "share/addComment", "{\"shareId\":" + post.get("id") + ",\"content\":\"收到\"}");
		// A second comment from another account gives the test one comment the logged-in user owns
		// and one they do not.
		CircleKit.api("13800000002", "share/addComment", "{\"shareId\":" + post.get("id") + ",\"content\":\"请准时\"}");
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		View row = CircleKit.row(list, CircleFeedTest.SEEDED);

		// The item at position 0 of the post text's menu is expected to copy the whole post text.
		// It is looked up by position, while the comment menus below are looked up by item id.
		home.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuOf(row.findViewById(R.id.article_desc_tv)).getItem(0));
		assertEquals("下周一升旗仪式，请各班准时到场。", clipboard());

		View others = CircleKit.viewWithText(row, "请准时");
		// Menu item id 3 must be absent on another account's comment. On the user's own comment
		// the same id deletes it, and id 1 copies its text.
		assertNull("no delete on someone else's comment", menuOf(others).findItem(3));
		ContextMenu mine = menuOf(CircleKit.viewWithText(row, "收到"));
		home.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, mine.findItem(1));
		assertEquals("收到", clipboard());
		home.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, mine.findItem(3));
		// The deletion is checked twice: the comment must leave the on-screen list within the 3000
		// passed to await, and the other account's feed must still carry its own comment but not
		// the deleted one.
		assertTrue(CircleKit.await(() -> !CircleKit.text(list).contains("收到"), 3000));
		String left = CircleKit.feed("13800000002", false).toString();
		assertTrue(left, !left.contains("收到") && left.contains("请准时"));
	}

	@Test
	public void newPostsDotGoesOnceTheFeedIsSeen() {
		// Sets the unread flag under the key spelled show_cirlce_unread before launch, so the dot
		// is on when the home screen first draws.
		com.zenvono.utils.PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("show_cirlce_unread", true);
		Activity first = AppDriver.launch();
		// Launch may land on the splash screen first; tapping its last page is needed to reach
		// SipHome.
		SipHome home = (SipHome) (first instanceof com.zenvono.ui.SplashActivity ? AppDriver.tapLastSplashPage(first) : first);
		// The dot is a sibling of the tab's Circle label, so it is found through the label's
		// parent.
		View dot = ((View) CircleKit.viewWithText(home.getWindow().getDecorView(), "Circle").getParent()).findViewById(R.id.tab_dot);
		assertTrue("the circle tab shows the dot", dot.isShown());
		CircleKit.switchTab(home, "circle");
		// The row lookup only brings the seeded post into the shown feed before the dot is
		// checked; its result is unused.
		CircleKit.row(CircleKit.feedList(home), CircleFeedTest.SEEDED);
		assertFalse("seen: the dot goes", dot.isShown());
	}

	@Test
	public void avatarOpensThePublishersPage() {
		SipHome home = CircleKit.openCircleTab();
		CircleKit.row(CircleKit.feedList(home), CircleFeedTest.SEEDED).findViewById(R.id.user_icon_iv).performClick();
		Intent open = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		android.content.pm.ResolveInfo page = home.getPackageManager().resolveActivity(open, 0);
		// Comparing targetActivity rather than the component name means the started intent
		// resolves to an activity alias whose target is UserPersonalInfoActivity.
		assertEquals(com.zenvono.ui.messages.UserPersonalInfoActivity.class.getName(), page.activityInfo.targetActivity);
		// The extra named contactPhoto carries the publisher's account number, here that of the
		// account that made the seeded post.
		assertEquals("13800000002", open.getStringExtra("contactPhoto"));
	}

	@Test
	public void onlyOwnPostsCanBeDeleted() throws Exception {
		// Entries of the files array are JSON strings; "{}" gives a post with an empty attachment
		// object.
		CircleKit.api(CircleKit.ME, "share/publish", "{\"type\":1,\"content\":\"我的第一条\",\"toOrg\":true,\"files\":[\"{}\"]}");
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		assertFalse("not on someone else's post",
				CircleKit.row(list, CircleFeedTest.SEEDED).findViewById(R.id.delete_btn).isShown());
		View delete = CircleKit.row(list, "我的第一条").findViewById(R.id.delete_btn);
		assertTrue(delete.isShown());
		delete.performClick();
		// Tapping delete only opens a confirmation dialog; the post goes only once its confirm
		// button is pressed.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_confirm_btn).performClick();
		assertTrue(CircleKit.await(() -> !CircleKit.text(list).contains("我的第一条"), 3000));
		assertFalse(CircleKit.feed("13800000002", false).toString().contains("我的第一条"));
	}

	@Test
	public void finishingIsOfferedToThePublisherOnlyOnceApproved() throws Exception {
		// Both items go to the same approver, but only the second one gets an opinion, so one
		// stays pending and one is approved.
		CircleKit.api(CircleKit.ME, "flow/publish",
				"{\"type\":2,\"content\":\"待批的假\",\"toApprovers\":[\"13800000002\"],\"files\":[\"{}\"]}").getAsJsonObject();
		JsonObject agreed = CircleKit.api(CircleKit.ME, "flow/publish",
				"{\"type\":2,\"content\":\"已批的假\",\"toApprovers\":[\"13800000002\"],\"files\":[\"{}\"]}").getAsJsonObject();
		CircleKit.api("13800000002", "flow/addOpinion", "{\"flowId\":" + agreed.get("id") + ",\"type\":2,\"content\":\"好\"}");
		// Opens MyPublishOrOpinionActivity directly with key_type 2, without going through the
		// home screen; rows for both items are expected in its list.
		Activity mine = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyPublishOrOpinionActivity.class)
				.putExtra("key_type", 2));
		ListView list = CircleKit.feedList(mine);
		assertFalse(CircleKit.row(list, "待批的假").findViewById(R.id.finish_approve).isShown());
		View finish = CircleKit.row(list, "已批的假").findViewById(R.id.finish_approve);
		assertTrue(finish.isShown());
		finish.performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.moments_listviewitem_delete_confirm_dialog_confirm_btn).performClick();
		// Finishing is checked in the backend: the approved item must report status 2 within the
		// wait. A failed request counts as not yet, and the wait goes on.
		assertTrue(CircleKit.await(() -> {
			try {
				return CircleKit.api(CircleKit.ME, "flow/get/" + agreed.get("id").getAsString(), null).toString().contains("\"status\":2");
			} catch (Exception e) {
				return false;
			}
		}, 3000));
	}
}
