package com.zenvono.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.AppDriver;
import com.zenvono.MyApplication;
import com.zenvono.api.SipProfile;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.stub.backend.BackendServer;
import com.zenvono.ui.gif.GifDetailActivity;
import com.zenvono.ui.messages.ExpressionListActivity;
import com.zenvono.ui.messages.ExpressionMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/** A sticker pack installed from the backend and removed again on its detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickerTest.GifDecoder.class, instrumentedPackages = "pl.droidsonroids.gif")
public class StickerTest {
	/**
	 * The gif library decodes in native code, which this JVM cannot load. The packs' stickers are
	 * PNG files, which that decoder turns down (the app then shows them as still pictures): so does
	 * this stand-in.
	 */
	@Implements(GifDrawable.class)
	public static class GifDecoder {
		@Implementation
		protected void __constructor__(String path) throws IOException {
			throw new IOException(path + ": not a gif");
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared().reset();
	}

	@Test
	public void packIsInstalledAndRemovedOnItsDetailScreen() throws Exception {
		MineDriver.launch("13800000001");
		// as on the next start of the app, which reads the logged-in account when it starts
		MyApplication.getInstance().setActiveProfile(SipProfile.getActiveProfile(RuntimeEnvironment.getApplication(), null));
		// the sticker manager fetches the backend's packs
		final Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ExpressionListActivity.class));
		assertTrue(AppDriver.screenText(list), MineDriver.waitFor(() -> AppDriver.screenText(list).contains("笑脸")));

		// the detail screen of a sticker of the pack, as a received sticker names it
		ExpressionMessage sticker = new ExpressionMessage();
		sticker.tag = "smile";
		sticker.name = "smile1.png";
		sticker.url = BackendServer.shared().getBaseUrl() + "static/face/smile_data/smile1.png";
		sticker.pkName = "笑脸";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GifDetailActivity.class);
		open.putExtra("expressionMessage", sticker);
		final Activity detail = AppDriver.start(open);
		assertTrue(AppDriver.screenText(detail).contains("笑脸"));

		MineDriver.tap(detail, "Install");
		assertTrue(MineDriver.waitFor(() -> AppDriver.screenText(detail).contains("Remove")));
		assertTrue(ExpressionEM.getInstance().isDownloaded("smile"));
		assertTrue(ExpressionEM.getInstance().itemExists("smile", "smile1.png"));

		MineDriver.tap(detail, "Remove");
		assertTrue(AppDriver.screenText(detail).contains("Install"));
		assertFalse(ExpressionEM.getInstance().isDownloaded("smile"));
	}
}
