/*
 * Runs the voice path of composing a post. The voice button opens the recorder, and a press on its
 * record view starts a recording into a file that the test fills with 2048 bytes. A release after
 * 1.1 seconds must finish the recorder, and its result, handed back to the compose screen, makes
 * the clip view visible. With the media player shadow told that the file lasts 3000 ms, tapping
 * the clip opens the preview, whose timer must come to read 2 with a seconds mark.
 */
package com.zenvono.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.VoiceRecordPreviewActivity;
import com.zenvono.ui.circle.VoiceRecorderActivity;
import com.zenvono.ui.circle.WriteShareActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/** Recording a voice clip for a post and playing it back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@Before
	public void fresh() throws Exception {
		CircleKit.login(CircleKit.ME);
		// Storage is reported mounted so the recorder has a place for its audio file.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@Test
	public void recordedClipIsAttachedAndPlaysBack() throws Exception {
		Activity compose = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WriteShareActivity.class)
				.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3).putExtra(CircleFragment.CIRCLE_TYPE, 1));
		compose.findViewById(R.id.publish_voice_add).performClick();
		Activity recorder = AppDriver.follow(compose);
		assertEquals(VoiceRecorderActivity.class, recorder.getClass());

		View button = recorder.findViewById(R.id.full_live_top_translate);
		touch(button, MotionEvent.ACTION_DOWN);
		// The microphone fills the file the recorder was given.
		String path = org.robolectric.util.ReflectionHelpers.getField(recorder, "mAudioFilePath");
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[2048]);
		}
		// 1100 ms keeps the press over the one second that the next assertion requires for a
		// recording to be kept.
		Thread.sleep(1100);
		touch(button, MotionEvent.ACTION_UP);
		assertTrue("a recording over a second is kept", recorder.isFinishing());
		CircleKit.returnResult(recorder, compose);
		View clip = compose.findViewById(R.id.voice_record);
		assertEquals(View.VISIBLE, clip.getVisibility());

		// MediaInfo(3000, 0) gives this path a 3000 ms duration with no preparation delay in the
		// shadow media player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		clip.performClick();
		Activity preview = AppDriver.follow(compose);
		assertEquals(VoiceRecordPreviewActivity.class, preview.getClass());
		TextView timer = (TextView) preview.findViewById(R.id.voice_preview_timer);
		// Waits up to 3 seconds for the preview timer to read 2 followed by a seconds mark.
		assertTrue(timer.getText().toString(), CircleKit.await(() -> "2\"".equals(timer.getText().toString()), 3000));
	}

	/**
	 * The current uptime serves as both down time and event time, and the event lands at (10,10)
	 * inside the view.
	 */
	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

}
