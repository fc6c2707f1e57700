/*
 * Checks the long-press "Save to cloud disk" on a received picture. A JPEG is uploaded to the
 * backend with BOB's credentials, and BOB's RemotePhone sends its URL to ME as image/jpeg. Then
 * ME's chat is opened and the picture bubble is long-pressed. Success means ME's disk/listFile on
 * the server later includes the file name. Upload, delivery and saving run asynchronously, so
 * every step is polled with a time limit.
 */
package com.zenvono.messages;

import static com.zenvono.messages.MessagesKit.BOB;
import static com.zenvono.messages.MessagesKit.ME;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.AppDriver;
import com.zenvono.R;
import com.zenvono.SipTestSupport;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.messages.MessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The long-press item "Save to cloud disk" of a picture in a chat. */
@RunWith(RobolectricTestRunner.class)
public class SaveToCloudTest {
	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
	}

	@After
	public void stop() {
		SipTestSupport.stopService();
	}

	/** Bob's upload of a picture to the stand-in, as his phone does before sending it; returns its url. */
	private static String uploadAsBob(String name) throws Exception {
		// The JPEG is built in memory and becomes the request body.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.shared().getBaseUrl()
				+ "apis/disk/uploadFile?name=" + name).openConnection();
		c.setDoOutput(true);
		// Basic authentication: the base64 of "user:password" in UTF-8, here for BOB.
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
				.encodeToString((BOB + ":" + MessagesKit.PASSWORD).getBytes(StandardCharsets.UTF_8)));
		// With output enabled, writing a body makes HttpURLConnection send a POST.
		try (OutputStream out = c.getOutputStream()) {
			out.write(jpeg.toByteArray());
		}
		// Reading the response sends the request; the reply is a JSON object whose url field names
		// the uploaded file.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
				.getAsJsonObject().get("url").getAsString();
	}

	@Test
	public void aReceivedPictureIsSavedToMyCloudDisk() throws Exception {
		SipHome home = MessagesKit.loginAndOpenHome(ME);
		String url = uploadAsBob("beach.jpg");
		// The body carries the uploaded URL after its body: prefix; the next step matches the
		// stored message by that URL.
		MessagesKit.phone(BOB).sendMessage(ME, "image/jpeg", "data:0\nbody:" + url);
		// Waiting until the message is stored means the chat will list it when opened.
		assertTrue("the picture arrived", AppDriver.waitFor(() -> MessagesKit.stored().contains(url), 10000));
		MessageActivity chat = ChatTest.openChat(home, BOB).get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_message_list)).getRefreshableView();
		assertTrue("the picture is shown", AppDriver.waitFor(() -> list.getCount() > list.getHeaderViewsCount(), 5000));
		MessagesKit.layout(list);
		// The first message row sits after the header views, less any scrolled-off rows, e.g. one
		// header and first visible 0 gives child 1.
		View picture = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.content);

		MessagesKit.contextMenu(picture, "Save to cloud disk");
		assertTrue("listed in my cloud disk", AppDriver.waitFor(() -> {
			try {
				// A failed call during polling counts as not yet listed.
				return MessagesKit.api(ME, "disk/listFile", "{}").toString().contains("beach.jpg");
			} catch (Exception e) {
				return false;
			}
		}, 10000));
	}
}
