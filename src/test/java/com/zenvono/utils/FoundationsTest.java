/*
 * Robolectric tests of three shared helpers that need no service or backend: PreferencesWrapper
 * defaults and typed reads, FileUtils size formatting and folder handling, and the ActionBar
 * widget's title and actions.
 */
package com.zenvono.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The shared rules the screens rest on: stored settings, file sizes and folders, the action bar. */
@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {

	@Test
	public void preferencesReadDefaultsAndTypedValues() {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
		// Robolectric gives each test a fresh application, so these keys are still unset and read
		// as false and 0.
		assertFalse(prefs.getBoolean("has_already_setup"));
		assertEquals(0L, prefs.getLong("ad_page_check_date"));
		prefs.setString("audio_implementation", "1");
		// A value stored as the string "1" is read back as an Integer.
		assertEquals(Integer.valueOf(1), prefs.getIntegerValue("audio_implementation"));
		prefs.putBoolean("has_already_setup", true);
		// A second getInstance sees the value written through the first.
		assertTrue(PreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).getBoolean("has_already_setup"));
		prefs.initDefaults();
		// After initDefaults, call_mode reads as the string "0".
		assertEquals("0", prefs.getString("call_mode"));
	}

	@Test
	public void fileSizesAndFolders() {
		// 1536 is 1.5 × 1024, formatted with two decimals as "1.50KB". A negative size formats as
		// "0.00B".
		assertEquals("1.50KB", FileUtils.formatFileSize(1536));
		assertEquals("0.00B", FileUtils.formatFileSize(-5));
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b");
		assertTrue(FileUtils.createDirIfNotExist(dir.getPath()));
		assertTrue(FileUtils.isFileExists(dir.getPath()));
		assertFalse("a folder is no valid file", FileUtils.isValidFile(dir.getPath()));
		assertTrue(FileUtils.deleteFile(dir.getParent()));
		assertFalse(FileUtils.isFileExists(dir.getPath()));
	}

	@Test
	public void actionBarShowsTitleAndRunsItsActions() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ActionBar bar = new ActionBar(a, null);
		a.setContentView(bar);
		bar.setTitle("Inbox");
		assertEquals("Inbox", ((TextView) bar.findViewById(R.id.actionbar_title)).getText().toString());
		final int[] runs = new int[1];
		bar.addAction(new ActionBar.AbstractAction(R.drawable.ic_launcher) {
			@Override
			public void performAction(View view) {
				runs[0]++;
			}
		});
		bar.getActionViewAtPosition(0).performClick();
		assertEquals(1, runs[0]);
		bar.removeAllActions();
		// After removeAllActions, position 0 gives null rather than throwing.
		assertEquals(null, bar.getActionViewAtPosition(0));
	}
}
