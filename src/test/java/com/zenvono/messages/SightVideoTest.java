package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.api.SipMessage;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageActivity;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.messages.sightvideo.SightVideoPluginContainerViewPlus;
import com.zenvono.utils.HttpMessageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Job 10: the sight-video recorder in the chat and clips in their rows. */
@RunWith(RobolectricTestRunner.class)
public class SightVideoTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theVideoMenuOpensTheRecorderOverTheChatAndBackClosesIt() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.message_attach).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		MessagesKit.layout(chat.getWindow().getDecorView());
		MessagesKit.viewWithText(chat.findViewById(R.id.file_panel), "Video").performClick();
		SightVideoPluginContainerViewPlus recorder = find(chat.getWindow().getDecorView(),
				SightVideoPluginContainerViewPlus.class);
		assertNotNull("the recorder shows", recorder);
		assertTrue(recorder.isPreviewShowing());

		chat.onBackPressed();
		assertNull("Back closes the recorder", find(chat.getWindow().getDecorView(), SightVideoPluginContainerViewPlus.class));
		assertFalse("and leaves the chat open", chat.isFinishing());
	}

	@Test
	public void aReceivedClipPlaysInItsRowAndOpensFullScreen() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mdat");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write(new byte[20 * 1024]);
		}
		HttpMessageUtils.insertMessage(RuntimeEnvironment.getApplication(), new SipMessage(BOB, ME,
				"sip:" + BOB + "@127.0.0.1", "{\"video\":\"" + clip.getPath() + "\",\"seconds\":3}", "video/mpeg",
				System.currentTimeMillis(), SipMessage.MESSAGE_INBOX, "sip:" + BOB + "@127.0.0.1", clip.getPath(), 100,
				false, null, ME));
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		MessagesKit.layout(list);
		SightVideoDisplayView video = find(list, SightVideoDisplayView.class);
		assertNotNull(video);
		assertEquals(clip.getPath(), video.getDataSource());
		assertTrue("the clip plays in its row", video.isPlaying());

		video.performClick();
		Intent full = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, full.getAction());
		assertTrue(String.valueOf(full.getData()), String.valueOf(full.getType()).startsWith("video/"));
	}
}
