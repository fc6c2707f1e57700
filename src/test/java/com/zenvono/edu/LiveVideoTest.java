/*
 * Checks the video player that a web page starts through its bridge, played over the page. Each
 * test resets the backend and opens the "校园新闻" app from the me tab with webPage(). It then asks
 * the bridge to play a URL and finds the player with video(). The first test covers one long clip:
 * playing, fullscreen, a danmaku on the video and in the list, and the two back presses. The
 * second covers a URL that has no file behind it, and a short clip that is allowed to reach its
 * end.
 */
package com.zenvono.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.mine.MineFragment;
import com.zenvono.ui.rtmp.LiveVideoFragment;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A video the page asks for, played above it. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
	/**
	 * Runs before every test, so uploads and logins from an earlier test do not carry over into
	 * this one.
	 */
	@Before
	public void fresh() throws Exception {
		BackendServer.shared().reset();
	}

	/**
	 * Logs in first, then opens home, the me tab and the named app, in that order. It returns the
	 * activity that the app opens.
	 */
	static Activity webPage() {
		EduKit.login(EduKit.ME);
		MineFragment me = EduKit.meTab(EduKit.home());
		return EduKit.meApp(me, "校园新闻");
	}

	/**
	 * Reads the fragment held in the R.id.rl container of the page's support fragment manager.
	 * Once the video is closed this returns null, and the first test depends on that.
	 */
	static LiveVideoFragment video(Activity web) {
		return (LiveVideoFragment) ((FragmentActivity) web).getSupportFragmentManager().findFragmentById(R.id.rl);
	}

	@Test
	public void playsGoesFullscreenAndShowsTheDanmakuOnTheVideoAndInTheList() throws Exception {
		// This clip runs far longer than the clock is advanced here, so playback is still going
		// when fullscreen, the danmaku and the back presses are checked. The second test uses 2000
		// instead and sees it end after 2500 ms of idling.
		String lesson = EduKit.upload(EduKit.ME, "lesson.mp4", EduKit.mp4(640, 360, 60000));
		Activity web = webPage();
		// The bridge call posts its work to the main looper. The looper is idled before video()
		// looks up the fragment, so the fragment is there to be found.
		EduKit.bridge(web).playVideo(lesson, 1.5f, false);
		ShadowLooper.idleMainLooper();
		LiveVideoFragment video = video(web);
		// Polls isPlaying for up to 10000 ms. Once playback has started, the loading container
		// must be hidden.
		assertTrue(AppDriver.waitFor(video::isPlaying, 10000));
		assertFalse(web.findViewById(R.id.loading_container).isShown());

		// The fullscreen control is checked only by what it does to the page: the action bar is no
		// longer shown.
		web.findViewById(R.id.control_screen).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse("fullscreen hides the page's bar", web.findViewById(R.id.action_bar).isShown());

		EduKit.bridge(web).addDanmaku("Hello class");
		// Advances the main looper by 1500 ms of time, so the danmaku view has laid out and shown
		// the new comment before the visible items are read.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		DanmakuView danmaku = (DanmakuView) web.findViewById(R.id.danmaku_view);
		boolean onVideo = false;
		// d.text is compared with contentEquals so that any CharSequence matches, not only a
		// String. The flag is OR-ed in, so any visible item with that text is enough to pass.
		for (BaseDanmaku d : danmaku.getCurrentVisibleDanmakus().items()) {
			onVideo |= "Hello class".contentEquals(d.text);
		}
		assertTrue("the comment crosses the video", onVideo);
		// Opening the danmaku list makes the same comment appear as ordinary screen text.
		web.findViewById(R.id.control_dm_list).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(AppDriver.screenText(web).contains("Hello class"));

		// No idle is needed between the press and the assertion: the first back press must leave
		// fullscreen at once.
		web.onBackPressed();
		assertTrue("back leaves fullscreen first", web.findViewById(R.id.action_bar).isShown());
		// The second back press closes the player but keeps the page: the fragment is gone and the
		// activity is not finishing.
		web.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertNull("then closes the video", video(web));
		assertFalse(web.isFinishing());
	}

	@Test
	public void aMissingStreamSaysSoAndAnOnDemandStreamThatEndsOffersAReplay() throws Exception {
		Activity web = webPage();
		// Points at a path under files/none/ to which nothing was uploaded, so the player has to
		// show its not-available message.
		EduKit.bridge(web).playVideo(BackendServer.shared().getBaseUrl() + "files/none/none.mp4", 1.5f, false);
		EduKit.waitForText(web, "This video is not available");

		String clip = EduKit.upload(EduKit.ME, "clip.mp4", EduKit.mp4(640, 360, 2000));
		EduKit.bridge(web).playVideo(clip, 1.5f, false);
		ShadowLooper.idleMainLooper();
		assertTrue(AppDriver.waitFor(video(web)::isPlaying, 10000));
		// The clip is 2000 long. Idling 2500 ms after it starts playing carries it past its end,
		// so the finished message and the Replay offer should show.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		EduKit.waitForText(web, "Playback finished");
		assertTrue(AppDriver.screenText(web).contains("Replay"));
	}
}
