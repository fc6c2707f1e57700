/*
 * Tests the traffic screen reached from the fifth grid entry of the Me tab, against the shared
 * backend server. Before each test the backend is reset and a 10M recharge is posted as ME, so the
 * expense page holds a recharge record. The first test reads the balance and income, opens that
 * recharge twice, and sees its status go from Recharging to Recharged. It then gives 50M to a
 * second account and opens the buy page. The second test gives more than the balance and checks
 * that neither account's balance changes.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.mine.MyTrafficActivity;
import com.zenvono.ui.mine.RechargeQueryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Traffic — income and expense, a recharge's status, giving and buying. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
	/**
	 * The account every test logs in as; the backend calls made before the screen opens are made
	 * as this user too.
	 */
	static final String ME = "13800000001";

	@BeforeClass
	public static void server() throws Exception {
		// Only makes sure the shared server is running; the per-test reset happens in fresh.
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		// The reset must come before the recharge, or records from an earlier test would change
		// the balances asserted below.
		BackendServer.shared().reset();
		// a recharge of 10M to a phone, made earlier
		MineDriver.call(ME, "POST", "apis/recharge", "{\"code\":\"CM10\",\"mobile\":\"13912345678\",\"size\":10}");
	}

	@Test
	public void recordsRechargeStatusGivingAndBuying() throws Exception {
		// Grid entries are counted from zero, so 4 is the fifth.
		final Activity traffic = MineDriver.tapGrid(MineDriver.openMeTab(ME), 4);
		assertEquals(MyTrafficActivity.class, traffic.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(traffic).contains("490M left")));
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(traffic).contains("+500M")));

		((ViewPager) traffic.findViewById(R.id.common_view_pager)).setCurrentItem(1);
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(traffic).contains("-10M")));
		assertTrue(AppDriver.screenText(traffic).contains("-20M"));
		// Tapping the row opens the recharge query screen for that recharge, showing its target
		// number.
		final Activity query = MineDriver.tap(traffic, "-10M");
		assertEquals(RechargeQueryActivity.class, query.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(query).contains("Recharging")));
		assertTrue(AppDriver.screenText(query).contains("To number 13912345678"));
		// opened again later, the recharge is done
		final Activity again = MineDriver.tap(traffic, "-10M");
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(again).contains("Recharged")));

		MineDriver.tap(traffic, "Give traffic");
		AlertDialog give = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) give.findViewById(R.id.traffic_give_username)).setText("13800000002");
		((EditText) give.findViewById(R.id.traffic_give_size)).setText("50");
		give.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's click posted, so the give request is sent before the wait
		// starts.
		ShadowLooper.idleMainLooper();
		// The balance drops by the amount given: 490M - 50M = 440M.
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(traffic).contains("440M left")));
		// The recipient is asked directly through the backend; its size goes from 300 to 350, the
		// 50 given.
		assertTrue(MineDriver.call("13800000002", "GET", "apis/accountInfo", null).contains("\"size\":350"));

		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(traffic).contains("购买流量")));
		assertEquals(EduWebActivity.class, MineDriver.tap(traffic, "购买流量").getClass());
	}

	@Test
	public void givingMoreThanTheBalanceIsRefused() throws Exception {
		final Activity traffic = MineDriver.tapGrid(MineDriver.openMeTab(ME), 4);
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(traffic).contains("490M left")));
		MineDriver.tap(traffic, "Give traffic");
		AlertDialog give = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) give.findViewById(R.id.traffic_give_username)).setText("13800000002");
		((EditText) give.findViewById(R.id.traffic_give_size)).setText("600");
		give.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 600 is more than the 490M left, so the refusal is only seen as this toast.
		assertTrue(MineDriver.waitFor(() -> "The traffic could not be given".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppDriver.screenText(traffic).contains("490M left"));
		// The recipient keeps its starting 300.
		assertTrue(MineDriver.call("13800000002", "GET", "apis/accountInfo", null).contains("\"size\":300"));
	}
}
