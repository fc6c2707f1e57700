/*
 * Robolectric tests of the cloud disk screens and the cloud file picker. Before each test, the
 * backend is reset and ME uploads report.txt and photo.png. openAllFiles goes from the Me tab's
 * grid to the disk home and then to All files. fileOf reads a file's id and URL from the backend's
 * listFile JSON. Tests act through MineDriver taps and then check the backend, the screen text or
 * the local transfer records. Each screen is awaited with waitFor before the test goes on.
 */
package com.zenvono.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;
import com.zenvono.ui.mine.CloudAllActivity;
import com.zenvono.ui.mine.CloudFileManager;
import com.zenvono.ui.mine.CloudPickFiles;
import com.zenvono.ui.mine.CloudShareActivity;
import com.zenvono.ui.mine.CloudSharedFileInfoActivity;
import com.zenvono.ui.mine.ICloudActivity;
import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.ui.mine.MyCloudDiskHomePageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cloud disk and picking cloud files. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
	/**
	 * Account shared with CloudDiskEditTest.
	 */
	static final String ME = "13800000001";

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
		MineDriver.upload(ME, "report.txt", "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
		// A 2048-byte file of zero bytes, which appears on the Pictures page of All files.
		MineDriver.upload(ME, "photo.png", new byte[2048]);
	}

	static Activity openAllFiles() {
		return openAllFiles("report.txt");
	}

	static Activity openAllFiles(final String shown) {
		// Grid item 3 opens the cloud disk home; waiting for the quota text shows the home has
		// loaded its usage.
		final Activity home = MineDriver.tapGrid(MineDriver.openMeTab(ME), 3);
		assertEquals(MyCloudDiskHomePageActivity.class, home.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(home).contains("100.00MB in total, ")));
		final Activity all = MineDriver.tap(home, "All files");
		assertEquals(CloudAllActivity.class, all.getClass());
		// shown lets a caller wait for a file other than report.txt, as the long-list test does
		// with f29.txt.
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(all).contains(shown)));
		return all;
	}

	@Test
	public void filesAreListedOpenedAndDeleted() throws Exception {
		Activity all = openAllFiles();
		// browse: a file opens its detail screen
		assertEquals(NetDiskFileDetailActivity.class, MineDriver.tap(all, "report.txt").getClass());

		// edit: select the file, delete it after the confirmation
		MineDriver.tap(all, "Edit");
		MineDriver.tap(all, "report.txt");
		assertTrue(AppDriver.screenText(all).contains("Delete"));
		MineDriver.tap(all, "Delete");
		MineDriver.tapInDialog("OK");
		// Polls the backend until report.txt is gone; any failure of the call counts as not gone
		// yet.
		assertTrue(MineDriver.waitFor(() -> {
			try {
				return !MineDriver.call(ME, "POST", "clouddisk/disk/listFile", "{}").contains("report.txt");
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(MineDriver.waitFor(() -> !AppDriver.screenText(all).contains("report.txt")));
	}

	@Test
	public void aSharedFileListsItsMembersWhoCanBeRemoved() throws Exception {
		final Activity all = openAllFiles();
		ViewPager pages = (ViewPager) all.findViewById(R.id.viewPager);
		assertEquals("Pictures", pages.getAdapter().getPageTitle(1));
		// Page 1 of the pager is titled Pictures and holds photo.png.
		pages.setCurrentItem(1);
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(all).contains("photo.png")));
		MineDriver.tap(all, "Edit");
		MineDriver.tap(all, "photo.png");
		MineDriver.tap(all, "Share");
		MineDriver.returnResult(all, Activity.RESULT_OK,
				new Intent().putExtra("selected_contact_ids", new String[] { "13800000002", "13800000003" }));
		assertTrue(MineDriver.waitFor(() -> {
			try {
				return MineDriver.call("13800000002", "POST", "clouddisk/disk/fileShare/toMeFileList", "{}").contains("photo.png");
			} catch (Exception e) {
				return false;
			}
		}));

		// my shares → the file → its members; unticking one and done removes that member
		Activity shares = MineDriver.tap(AppDriver.start(new Intent(all, MyCloudDiskHomePageActivity.class)), "My shares");
		assertEquals(CloudShareActivity.class, shares.getClass());
		((ViewPager) shares.findViewById(R.id.viewPager)).setCurrentItem(1);
		final Activity sharesScreen = shares;
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(sharesScreen).contains("photo.png")));
		Activity detail = MineDriver.tap(shares, "photo.png");
		detail.findViewById(R.id.share_button).performClick();
		// Takes the activity the share button started.
		final Activity info = AppDriver.follow(detail);
		assertEquals(CloudSharedFileInfoActivity.class, info.getClass());
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(info).contains("李老师")));
		// Tapping the member's display name unticks it, and Done applies the removal.
		MineDriver.tap(info, "李老师");
		MineDriver.tap(info, "Done");
		assertTrue(MineDriver.waitFor(() -> !AppDriver.screenText(info).contains("李老师")));
		String left = MineDriver.call("13800000002", "POST", "clouddisk/disk/fileShare/toMeFileList", "{}");
		// The account that was removed no longer has photo.png shared with it.
		assertFalse(left, left.contains("photo.png"));
		// The other member still has the file.
		assertTrue(MineDriver.call("13800000003", "POST", "clouddisk/disk/fileShare/toMeFileList", "{}").contains("photo.png"));
	}

	@Test
	public void pickingReturnsTheChosenFileAndItsSource() {
		MineDriver.launch(ME);
		// a screen asks for a cloud file the way WriteShareActivity does
		Intent ask = new Intent(ICloudActivity.SELECT_ACTION);
		ResolveInfo picker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0);
		assertEquals(CloudPickFiles.class.getName(), picker.activityInfo.name);
		// The request is made explicit with the resolved class name so AppDriver.start can launch
		// the picker.
		Activity pick = AppDriver.start(ask.setClassName(RuntimeEnvironment.getApplication(), picker.activityInfo.name));
		Activity all = MineDriver.tap(pick, "All files");
		// When opened from the picker, All files is in single-pick mode.
		assertEquals(CloudFileManager.Mode.PICK_SINGLE, all.getIntent().getSerializableExtra("MODE"));
		final Activity allScreen = all;
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(allScreen).contains("report.txt")));
		MineDriver.tap(all, "report.txt");
		// Picking one file ends the list screen at once.
		assertTrue(all.isFinishing());
		// Passes the list screen's result on to the picker, which must finish in turn.
		MineDriver.returnResult(pick, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		assertTrue(pick.isFinishing());
		Intent result = shadowOf(pick).getResultIntent();
		// FROM must be 2; the default 0 makes a missing extra fail.
		assertEquals(2, result.getIntExtra("FROM", 0));
		ArrayList<ICloudFileInformation> files = result.getParcelableArrayListExtra("FILES");
		assertEquals("report.txt", files.get(0).getDisplayName(pick));
	}

	/** The id and the url the backend gives name in this user's disk. */
	static String[] fileOf(String name) throws Exception {
		// Expects id, name and url next to each other in that key order, with no spaces.
		// Pattern.quote makes the dot in the name literal. For
		// "id":7,"name":"report.txt","url":"/f/7" this returns {"7", "/f/7"}. Only the first match
		// is used.
		Matcher m = Pattern.compile("\"id\":(\\d+),\"name\":\"" + Pattern.quote(name) + "\",\"url\":\"([^\"]+)\"")
				.matcher(MineDriver.call(ME, "POST", "clouddisk/disk/listFile", "{}"));
		assertTrue(name, m.find());
		return new String[] { m.group(1), m.group(2) };
	}

	@Test
	public void downloadingSeveralFilesKeepsARecordForEach() throws Exception {
		MineDriver.upload(ME, "notes.txt", "second document".getBytes(StandardCharsets.UTF_8));
		final Activity all = openAllFiles();
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(all).contains("notes.txt")));
		MineDriver.tap(all, "Edit");
		MineDriver.tap(all, "report.txt");
		MineDriver.tap(all, "notes.txt");
		MineDriver.tap(all, "Download");
		for (final String name : new String[] { "report.txt", "notes.txt" }) {
			final String[] file = fileOf(name);
			// A transfer record must exist for each file under the tag built from its numeric id;
			// findIdByTag must return an id above 0.
			assertTrue(name, TransferProgressEM.getInstance().findIdByTag(TransferProgress.tagOf(Long.parseLong(file[0]))) > 0);
			// Then waits until the downloaded file exists locally under its URL and name.
			assertTrue(name, MineDriver.waitFor(() -> NetDiskUtils.isFileExist(file[1], name)));
		}
	}

	@Test
	public void aLongListLoadsItsNextPageAtTheBottom() throws Exception {
		for (int i = 0; i < 30; i++) {
			// Thirty one-byte files named f00.txt to f29.txt; for example, i = 5 gives f05.txt.
			MineDriver.upload(ME, String.format("f%02d.txt", i), new byte[] { (byte) i });
		}
		final Activity all = openAllFiles("f29.txt");
		View row = MineDriver.findText(all.getWindow().getDecorView(), "f29.txt");
		// Climbs from the row's text up to the enclosing ListView; this throws if there is none.
		while (!(row instanceof ListView)) {
			row = (View) row.getParent();
		}
		final ListView list = (ListView) row;
		// The first page holds exactly 30 rows.
		assertEquals(30, list.getAdapter().getCount());
		AbsListView.OnScrollListener page = null;
		// The fragment whose view is the list or the list's parent acts as the scroll listener; a
		// later match replaces an earlier one.
		for (Fragment f : ((FragmentActivity) all).getSupportFragmentManager().getFragments()) {
			if (f != null && (f.getView() == list || f.getView() == list.getParent())) {
				page = (AbsListView.OnScrollListener) f;
			}
		}
		// the list scrolled to its last rows and come to rest
		page.onScroll(list, 20, 10, 30);
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// the oldest file, report.txt, comes with the second page
		assertTrue(MineDriver.waitFor(() -> list.getAdapter().getCount() == 31));
	}
}
