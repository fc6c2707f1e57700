/*
 * Checks the school search reached from the near tab's school spinner. Choosing the spinner's last
 * entry opens the remote school search, and the spinner snaps back to the school that was shown.
 * The search then filters schools by name, and adding a school already held locally is refused
 * with a toast, leaving storage unchanged. As in the other near tests, the backend is reset once
 * per class and the app process before each test.
 */
package com.zenvono.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.SchoolEM;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.near.SchoolNearFragment;
import com.zenvono.ui.near.SearchRemoteSchoolActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Finding a school by name from the near tab's school list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NearSchoolSearchTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared().reset();
	}

	@Before
	public void start() throws Exception {
		NearKit.newProcess();
	}

	@Test
	public void addSchoolEntryOpensTheSearchWhichFindsSchoolsByName() {
		SchoolNearFragment near = NearKit.openNearTab(NearKit.ME);
		NearKit.skipNearAd();
		// Waits until the school page has loaded, so the spinner has its full list before its last
		// entry is picked.
		NearKit.waitForText(near.getView(), "Shops nearby");
		Spinner schools = (Spinner) near.getView().findViewById(R.id.choox_school_spinner);
		// The last spinner entry is the add-school entry rather than a school. The idle lets its
		// selection handling run and start the search screen.
		schools.setSelection(schools.getCount() - 1);
		ShadowLooper.idleMainLooper();
		Activity search = AppDriver.follow(near.getActivity());
		assertEquals(SearchRemoteSchoolActivity.class, search.getClass());
		// The spinner returns to position 0, so the add entry never stays selected.
		assertEquals("the list goes back to the school shown", 0, schools.getSelectedItemPosition());

		((EditText) search.findViewById(R.id.search_input)).setText("中学");
		search.findViewById(R.id.search_button).performClick();
		NearKit.waitForText(search, "第二中学");
		// A school whose name lacks the query must not be listed.
		assertTrue(NearKit.text(search), !NearKit.text(search).contains("示范小学"));

		// the school is in the list already (the homepage brought it): nothing is stored
		int stored = SchoolEM.getInstance().listLocal().size();
		// The add button lives in the row two parent levels above the text view showing the
		// school's name.
		View row = (View) NearKit.viewWithText(search.getWindow().getDecorView(), "第二中学").getParent().getParent();
		row.findViewById(R.id.school_add_btn).performClick();
		assertEquals("This school is already in your list", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, SchoolEM.getInstance().listLocal().size());
	}
}
