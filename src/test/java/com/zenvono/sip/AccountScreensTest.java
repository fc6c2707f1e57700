/*
 * Robolectric tests that drive four screens of the app while account 13800000001 is logged in: the
 * account list, the account editor, the warnings fragment and the SIP URI picker.
 * BackendServer.shared() runs once before the class. Before each test, login() starts the service
 * and then logs in. After each test, stop() stops the service, so every test begins from a started
 * service and a fresh login. Each test opens its own activity or fragment host and checks what the
 * user sees, the stored profile and preferences, and the broadcasts the app sent.
 */
package com.zenvono.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.PickupSipUri;
import com.zenvono.ui.account.AccountEdit;
import com.zenvono.ui.account.AccountsEditList;
import com.zenvono.ui.warnings.WarningFragment;
import com.zenvono.ui.warnings.WarningUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.widgets.EditSipUri;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account list and editor, the warnings pane and the number picker, with a user logged in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * The Robolectric application, used to build intents, read strings, reach preferences and
	 * inspect the broadcasts the app sent.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// Only the side effect of this call is used; the returned server is dropped.
		BackendServer.shared();
	}

	@Before
	public void login() {
		// The service is started before the login is submitted, and stop() undoes it after the
		// test.
		SipTestSupport.startService();
		SipTestSupport.login("13800000001", "pass1234");
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	private static String rowTitle(ListView list) {
		// Builds row 0 afresh from the adapter with no view to reuse and reads its R.id.title
		// text, so the list must already hold at least one row.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void accountsAreListedAndEdited() {
		Activity screen = AppDriver.start(new Intent(app, AccountsEditList.class));
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Waits until the adapter is set and holds exactly the one logged-in account, because
		// rowTitle would fail on an empty or missing adapter.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
		// Before any edit, the row shows the title_account_activity string, not a display name.
		assertEquals(app.getString(R.string.title_account_activity), rowTitle(list));

		// Imitates a tap on row 0 by passing the row view, position 0 and the adapter's id for it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Activity edit = AppDriver.follow(screen);
		assertEquals(AccountEdit.class, edit.getClass());
		assertEquals("13800000001", ((EditText) edit.findViewById(R.id.account_username)).getText().toString());
		((EditText) edit.findViewById(R.id.account_display_name)).setText("Teacher Zhang");
		edit.findViewById(R.id.account_save).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("Teacher Zhang", SipProfile.getActiveProfile(app).display_name);
		assertTrue("the list follows", AppDriver.waitFor(() -> "Teacher Zhang".equals(rowTitle(list)), 5000));
	}

	@Test
	public void warningsPaneChangesSipSettingsAndAsksForRestart() {
		// setup() takes a bare host activity through create, start and resume so that a fragment
		// can be attached to it.
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		WarningFragment pane = new WarningFragment();
		// Both warnings are set before the fragment is attached, so its view is built with a block
		// for each one.
		pane.setWarnings(Arrays.asList(WarningUtils.WARN_NO_STUN, WarningUtils.WARN_VPN_ICS));
		List<String> changed = new ArrayList<String>();
		// Records every warning key the pane reports, in the order it reports them.
		pane.setChangeListener(changed::add);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commit();
		// Runs the pending commit now so that pane.getView() is not null on the next lines.
		host.getSupportFragmentManager().executePendingTransactions();

		pane.getView().findViewById(R.id.enable_stun_action).performClick();
		pane.getView().findViewById(R.id.network_poll_restart).performClick();
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(app);
		// The two clicks are checked through stored preferences: STUN is turned on and route
		// polling is set to 5.
		assertTrue(prefs.getBoolean("enable_stun"));
		assertEquals(5, prefs.getIntegerValue("network_route_polling").intValue());
		// The listener reported both warnings, in the order their actions were clicked.
		assertEquals(Arrays.asList(WarningUtils.WARN_NO_STUN, WarningUtils.WARN_VPN_ICS), changed);
		int restarts = 0;
		// Counts every restart request the application has broadcast during this test, including
		// the one the login caused.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.zenvono.service.ACTION_SIP_REQUEST_RESTART".equals(sent.getAction())) {
				restarts++;
			}
		}
		// one from the login, one per block
		assertEquals(3, restarts);
		// The service restarts its stack, the account registered again.
		SipTestSupport.awaitService();
		// The check is against the stub SIP network, so it proves the account registered again
		// after the restart.
		assertTrue(AppDriver.waitFor(() -> com.zenvono.stub.sip.SipNetwork.isRegistered("13800000001"), 10000));
	}

	@Test
	public void typedNumberIsPickedAsSipUri() {
		Activity pick = AppDriver.start(new Intent(app, PickupSipUri.class).putExtra("thread", "t1"));
		EditSipUri edit = (EditSipUri) pick.findViewById(R.id.sipuri_edit);
		edit.getInput().setText("13800000002");
		pick.findViewById(R.id.confirmButton).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent picked = shadowOf(pick).getResultIntent();
		// The expected value is computed by SipUri.getSipUriByUserName from the active profile
		// rather than written out, so the check follows whatever format that method produces.
		assertEquals(SipUri.getSipUriByUserName(SipProfile.getActiveProfile(app), "13800000002"),
				picked.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
		assertEquals("t1", picked.getStringExtra("thread"));
	}
}
