/*
 * Publishes a type 3 work item for two approvers through the backend API and has one approver
 * answer it. It then opens the poster's own list of such items and taps the item's approvers line
 * to reach CircleActionResultActivity. The history must show the approver who answered as agreed,
 * with a time stamp and the accept icon, and the other as pending.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.circle.CircleActionResultActivity;
import com.zenvono.ui.mine.MyPublishOrOpinionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A work item's approval history, from its approvers line in the work list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApprovalHistoryTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		CircleKit.login("13800000002");
	}

	@Test
	public void approversLineOpensTheHistoryOfApprovals() throws Exception {
		// The poster is 13800000002, the account just logged in, so the item appears in this
		// user's own list. The id read from the answer is spliced unquoted into the opinion body.
		String id = CircleKit.api("13800000002", "flow/publish", "{\"type\":3,\"content\":\"三楼水管报修\","
				+ "\"toApprovers\":[\"13800000001\",\"13800000004\"],\"files\":[\"{}\"]}").getAsJsonObject().get("id").getAsString();
		// ME (13800000001) gives opinion type 2; 13800000004 gives none.
		CircleKit.api(CircleKit.ME, "flow/addOpinion", "{\"flowId\":" + id + ",\"type\":2,\"content\":\"好\"}");
		// My repair requests, as the me tab lists them.
		Activity mine = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyPublishOrOpinionActivity.class)
				.putExtra("key_type", 3));
		ListView list = CircleKit.feedList(mine);
		View row = CircleKit.row(list, "三楼水管报修");
		// tv_top_three is the row's approvers line; its click asks for the history screen, which
		// follow starts.
		row.findViewById(R.id.tv_top_three).performClick();
		Activity history = AppDriver.follow(mine);
		assertEquals(CircleActionResultActivity.class, history.getClass());
		ListView approvers = (ListView) history.findViewById(R.id.lv_circle_action_result);
		View agreed = CircleKit.row(approvers, "张老师");
		// (?s) lets .* cross the newlines text() puts between views; the stamp must have the form
		// yyyy-MM-dd HH:mm.
		assertTrue(CircleKit.text(agreed), CircleKit.text(agreed).matches("(?s).*同意.*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));
		// Compares the resource the status image was created from, not its pixels.
		assertEquals(R.drawable.ic_circle_action_result_status_accept, org.robolectric.Shadows.shadowOf(
				((android.widget.ImageView) agreed.findViewById(R.id.iv_approver_status)).getDrawable()).getCreatedFromResId());
		String text = CircleKit.text(CircleKit.row(approvers, "赵老师"));
		// The approver who gave no opinion must still show as pending.
		assertTrue(text, text.contains("待处理"));
	}
}
