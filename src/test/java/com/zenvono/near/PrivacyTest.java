/*
 * Exercises the pattern lock from start to finish. The first test sets the pattern from the
 * privacy screen by drawing it twice. The second has a chat ask for the pattern, then resets a
 * forgotten pattern with the account password. The draw helper turns cell numbers into touch
 * events on the LockPatternView, and the assertions read the lock screen's header text and the
 * stored pattern preference. The backend is reset before every test, not once per class. Idling
 * the main looper for 2000 ms after an error lets the header return to its prompt before the next
 * drawing.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.prefs.privacy.ForgetPatternPwdActivity;
import com.zenvono.ui.prefs.privacy.LockPatternActivity;
import com.zenvono.ui.prefs.privacy.LockPatternView;
import com.zenvono.ui.prefs.privacy.PrivacyMainActivity;
import com.zenvono.ui.prefs.privacy.PrivacySettingsUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.PreferencesWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The unlock pattern: set from the privacy settings, asked for when a chat opens, reset with the account password. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
	/** Cells numbered row * 3 + column. */
	private static final int[] L_SHAPE = { 0, 3, 6, 7 };
	/**
	 * Five cells, different from L_SHAPE. It serves as the mismatching and the wrong pattern, and
	 * later as the new pattern, whose stored form has five characters.
	 */
	private static final int[] Z_SHAPE = { 0, 1, 2, 4, 6 };

	@Before
	public void start() throws Exception {
		BackendServer.shared().reset();
		NearKit.newProcess();
	}

	/** Draws the cells on the pattern view with a finger: down on the first, moves over the rest, up. */
	private static void draw(Activity lock, int... cells) {
		LockPatternView view = (LockPatternView) lock.findViewById(R.id.lockPattern);
		// The size of one cell: the view's inner area is split into a 3 by 3 grid. For example, a
		// 300 px wide view with 15 px padding on each side gives w = 270 / 3 = 90.
		float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		// One base time serves the whole gesture. Each event is stamped 50 ms after the one
		// before.
		long t = SystemClock.uptimeMillis();
		// The loop runs one step past the last cell, and that extra step repeats the last cell's
		// position for the ACTION_UP. For L_SHAPE, i = 0 is DOWN on cell 0, i = 1 to 3 are MOVEs
		// over 3, 6 and 7, and i = 4 is UP on 7.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			// This is the centre of the cell. Cell 7 is column 7 % 3 = 1 and row 7 / 3 = 2, so x =
			// left + 1.5 w and y = top + 2.5 h.
			float x = view.getPaddingLeft() + (cell % 3) * w + w / 2;
			float y = view.getPaddingTop() + (cell / 3) * h + h / 2;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, x, y, 0);
			view.dispatchTouchEvent(e);
			// Returns the obtained event to the pool once it has been dispatched.
			e.recycle();
		}
		// Runs work posted during the gesture, such as header updates, before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static String header(Activity lock) {
		return ((TextView) lock.findViewById(R.id.headerText)).getText().toString();
	}

	private static PreferencesWrapper prefs() {
		return PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void patternIsDrawnTwiceToBeSetFromThePrivacySettings() {
		SipHome home = NearKit.launch(NearKit.ME);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		ShadowLooper.idleMainLooper();
		((android.view.ViewGroup) home.findViewById(R.id.actionbar).findViewById(R.id.actionbar_actions)).getChildAt(0)
				.performClick();
		// The first action in the me tab's bar leads to the settings hub, where the Privacy row is
		// tapped.
		Activity privacy = NearKit.tap(AppDriver.follow(home), "Privacy");
		assertEquals(PrivacyMainActivity.class, privacy.getClass());
		privacy.findViewById(R.id.privacy_lock_pattern_cb).performClick();
		// The privacy screen starts the lock screen for a result. Starting it by hand from the
		// recorded intent lets the test drive it.
		Intent asked = shadowOf(privacy).getNextStartedActivityForResult().intent;
		Activity lock = AppDriver.start(asked);
		assertEquals("Draw an unlock pattern", header(lock));

		// Three dots are below the minimum of four.
		draw(lock, 0, 1, 2);
		assertEquals("Connect at least 4 dots", header(lock));
		// After 2 s the error message gives way to the drawing prompt.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("Draw the pattern and lift your finger", header(lock));
		draw(lock, L_SHAPE);
		// The second drawing differs from the first, so the screen asks for it again.
		draw(lock, Z_SHAPE);
		assertEquals("The patterns differ, draw it again", header(lock));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// After the mismatch, one drawing that matches the first accepted pattern is enough to
		// finish.
		draw(lock, L_SHAPE);
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

		// Hands the lock screen's result back to the privacy screen, which then turns the lock on
		// and keeps the pattern.
		shadowOf(privacy).receiveResult(asked, Activity.RESULT_OK, null);
		assertTrue(prefs().getBoolean(PrivacySettingsUtils.PREF_LOCK_PATTERN));
		assertTrue(PrivacySettingsUtils.checkPattern(privacy,
				PrivacySettingsUtils.parsePattern(prefs().getString(PrivacySettingsUtils.PREF_LOCK_PATTERN_PASSWORD))));
		// The four-cell L shape is stored as four characters, one per cell.
		assertEquals(4, prefs().getString(PrivacySettingsUtils.PREF_LOCK_PATTERN_PASSWORD).length());
	}

	@Test
	public void chatAsksForThePatternWhichTheAccountPasswordResets() {
		SipHome home = NearKit.launch(NearKit.ME);
		// a pattern set before, as the privacy settings keep it
		prefs().putBoolean(PrivacySettingsUtils.PREF_LOCK_PATTERN, true);
		// These four cells, read as row then column, form the L shape that the test later draws to
		// unlock.
		PrivacySettingsUtils.savePattern(home, Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
				LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1)));

		// Opening a chat while the lock is on brings up the lock screen first.
		HttpMessageUtils.openMessageActivity("13800000002", null, null, home);
		Activity lock = AppDriver.follow(home);
		assertEquals("the chat asks for the pattern", LockPatternActivity.class, lock.getClass());
		assertEquals("Draw your pattern to unlock", header(lock));
		draw(lock, Z_SHAPE);
		assertEquals("Wrong pattern, try again", header(lock));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		draw(lock, L_SHAPE);
		assertTrue(lock.isFinishing());
		// A correct drawing closes the lock screen and leaves the application ready.
		assertTrue(((MyApplication) lock.getApplication()).isReady());

		// locked again, the next chat asks again; the pattern is forgotten: the account password resets it
		PrivacySettingsUtils.resetPatternUnlocked(lock);
		HttpMessageUtils.openMessageActivity("13800000002", null, null, home);
		lock = AppDriver.follow(home);
		// The link on the lock screen opens the forgot-pattern screen.
		Activity forget = NearKit.tap(lock, "Forgot the pattern?");
		assertEquals(ForgetPatternPwdActivity.class, forget.getClass());
		// The account name is filled in already, so only the password is typed.
		assertEquals(NearKit.ME, ((EditText) forget.findViewById(R.id.acc_username)).getText().toString());
		((EditText) forget.findViewById(R.id.acc_password)).setText("wrong");
		forget.findViewById(R.id.add_acc_next).performClick();
		// A wrong password keeps the screen open and shows an error.
		assertEquals("Wrong user name or password", ((TextView) forget.findViewById(R.id.error)).getText().toString());
		((EditText) forget.findViewById(R.id.acc_password)).setText(NearKit.PASSWORD);
		forget.findViewById(R.id.add_acc_next).performClick();
		assertTrue(forget.isFinishing());
		// The correct password closes this screen and opens the set-pattern screen.
		Activity reset = AppDriver.follow(forget);
		assertEquals("Draw an unlock pattern", header(reset));
		draw(reset, Z_SHAPE);
		// Drawing Z twice sets it, and the stored value grows to five characters, one per cell.
		draw(reset, Z_SHAPE);
		assertTrue(reset.isFinishing());
		assertEquals(5, prefs().getString(PrivacySettingsUtils.PREF_LOCK_PATTERN_PASSWORD).length());
	}
}
