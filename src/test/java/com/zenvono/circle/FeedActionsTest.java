/*
 * Checks three actions on posts: forwarding a colleague's picture post to the user's own circle,
 * saving that post's picture to the user's cloud disk from a long-press menu, and adding an
 * approver to a leave request that is already approved. Setup publishes the picture post as
 * 13800000002, with an image URL on the stub backend, so both feed tests find it by PHOTO. Results
 * are read back from the backend through CircleKit.api rather than from the screen.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.circle.ApproveGroupsActivity;
import com.zenvono.ui.circle.WriteShareActivity;
import com.zenvono.ui.mine.MyPublishOrOpinionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The feed row's forward button, saving a post's picture to the cloud disk, adding approvers to a work item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedActionsTest {
	/**
	 * Text of the seeded picture post, used to find its row and to recognise the forwarded copy.
	 */
	static final String PHOTO = "运动会照片";

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		CircleKit.login(CircleKit.ME);
		// A colleague's picture post (type 1), its picture kept on the server.
		String image = BackendServer.shared().getBaseUrl() + "files/ad.png/welcome.png";
		// The attachment object is written with escaped quotes because it goes into the files
		// array as a JSON string, not as an object. The same URL serves as both the original and
		// the thumbnail.
		String file = "{\\\"imageAttachment\\\":{\\\"originalImagePath\\\":[\\\"" + image
				+ "\\\"],\\\"thumbnailsImagePath\\\":[\\\"" + image + "\\\"]}}";
		CircleKit.api("13800000002", "share/publish",
				"{\"type\":1,\"content\":\"" + PHOTO + "\",\"toOrg\":true,\"files\":[\"" + file + "\"]}");
	}

	@After
	public void stop() {
		// Stops the SIP service after each test.
		SipTestSupport.stopService();
	}

	@Test
	public void forwardButtonRepostsToMyCircle() throws Exception {
		SipHome home = CircleKit.openCircleTab();
		ListView list = CircleKit.feedList(home);
		View forward = CircleKit.row(list, PHOTO).findViewById(R.id.forward_btn);
		assertTrue(forward.isShown());
		forward.performClick();
		// Forwarding needs confirmation in a dialog before anything is sent.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();
		assertTrue("forwarded", CircleKit.await(() -> {
			try {
				for (JsonElement post : CircleKit.feed("13800000002", false).getAsJsonArray()) {
					JsonObject o = post.getAsJsonObject();
					// A forward counts only as a post by the logged-in user with the same text and
					// the same picture file, seen from the other account's feed.
					if (o.get("publisher").getAsString().equals(CircleKit.ME) && o.get("content").getAsString().equals(PHOTO)
							&& o.get("files").toString().contains("welcome.png")) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				// A failed request returns false, so await keeps trying instead of failing the
				// test.
				return false;
			}
		}, 5000));
	}

	@Test
	public void longPressOnPictureSavesItToMyDisk() throws Exception {
		SipHome home = CircleKit.openCircleTab();
		ViewGroup grid = (ViewGroup) CircleKit.row(CircleKit.feedList(home), PHOTO).findViewById(R.id.image_grid_view);
		// The picture grid fills after the row is shown, so the test waits for its first child.
		assertTrue("picture shown", CircleKit.await(() -> grid.getChildCount() > 0, 3000));
		View picture = grid.getChildAt(0).findViewById(R.id.thumbnail);
		// Item id 8 of the thumbnail's menu is expected to save the picture to the user's disk. It
		// goes through the home screen's menu handler, as a real long press would.
		home.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, CircleRulesTest.menuOf(picture).findItem(8));
		assertTrue("saved", CircleKit.await(() -> {
			try {
				// Success means the disk listing holds a file named after the last path segment of
				// the image URL.
				return CircleKit.api(CircleKit.ME, "disk/listFile", "{}").toString().contains("\"name\":\"welcome.png\"");
			} catch (Exception e) {
				return false;
			}
		}, 5000));
	}

	@Test
	public void addingAnApproverToMyApprovedLeave() throws Exception {
		CircleKit.loginAndOpenHome();
		String id = CircleKit.api(CircleKit.ME, "flow/publish",
				"{\"type\":2,\"content\":\"周五请假\",\"toApprovers\":[\"13800000002\"],\"files\":[\"{}\"]}")
				.getAsJsonObject().get("id").getAsString();
		// The approver's opinion is added first, so the leave is already approved when the
		// add-approver button is used.
		CircleKit.api("13800000002", "flow/addOpinion", "{\"flowId\":" + id + ",\"type\":2,\"content\":\"好\"}");
		Activity mine = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyPublishOrOpinionActivity.class)
				.putExtra("key_type", 2));
		// The add_approve_temp button of that row is expected to open WriteShareActivity.
		CircleKit.row(CircleKit.feedList(mine), "周五请假").findViewById(R.id.add_approve_temp).performClick();
		Activity add = AppDriver.follow(mine);
		assertEquals(WriteShareActivity.class, add.getClass());
		add.findViewById(R.id.llly_approve).performClick();
		Activity pick = AppDriver.follow(add);
		assertEquals(ApproveGroupsActivity.class, pick.getClass());
		ListView people = (ListView) pick.findViewById(R.id.approve_groups_list);
		View wang = CircleKit.row(people, "王家长");
		people.performItemClick(wang, people.getPositionForView(wang), 0);
		pick.findViewById(R.id.actionbar_item_button).performClick();
		CircleKit.returnResult(pick, add);
		add.findViewById(R.id.actionbar_item_button).performClick();
		assertTrue("sent", CircleKit.await(add::isFinishing, 5000));
		String approvers = CircleKit.api(CircleKit.ME, "flow/get/" + id, null).getAsJsonObject().get("approvers").toString();
		// The original approver must stay first, with the picked contact appended as 13800000003.
		assertEquals("[\"13800000002\",\"13800000003\"]", approvers);
	}
}
