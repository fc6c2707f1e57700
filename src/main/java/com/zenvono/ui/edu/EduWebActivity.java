package com.zenvono.ui.edu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SessionManager;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.rtmp.LiveVideoFragment;
import com.zenvono.ui.rtmp.RtmpPublishFragment;
import com.zenvono.utils.Log;

/**
 * The app's own web page screen. It opens the given URL by POSTing the session id to it, with the
 * given title (or the page's own) in the action bar; back goes back in the page history first and
 * then leaves. The page can ask, through the "app" JavaScript object, for a live or on-demand video
 * (LiveVideoFragment) or for live publishing (RtmpPublishFragment) above it, and can hand comments
 * to the video's danmaku. Those fragments sit in the R.id.rl frame through bindFragment and leave it
 * through unbindFragment; while one is there it gets the back key first.
 */
public class EduWebActivity extends SherlockFragmentActivity implements LiveVideoFragment.LiveVideoListener {
	private static final String THIS_FILE = "EduWebActivity";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	/** The name the page reaches the bridge by: window.app. */
	public static final String JS_INTERFACE = "app";

	private ActionBar actionBar;
	private WebView webView;
	private String title;

	/**
	 * Opens url in the web page screen; title null shows the page's own title. The session id is
	 * POSTed with the request.
	 */
	public static void startWithPost(Context context, String url, String title) {
		Intent intent = new Intent(context, EduWebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Puts the fragment in the container, in place of the one there. */
	public static void bindFragment(FragmentManager fm, int containerId, Fragment fragment) {
		fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	/** Takes the fragment away. */
	public static void unbindFragment(FragmentManager fm, Fragment fragment) {
		fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
	}

	@SuppressLint("AddJavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edu_web_activity);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeAction(new ActionBar.AbstractAction(R.drawable.action_back_btn) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
					actionBar.setTitle(pageTitle);
				}
			}
		});
		webView.addJavascriptInterface(new PageBridge(), JS_INTERFACE);

		String url = getIntent().getStringExtra(EXTRA_URL);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		actionBar.setTitle(!TextUtils.isEmpty(title) ? title : url != null ? url : "");
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView.postUrl(url, SessionManager.getInstance().getSessionSidPostData().getBytes());
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.removeJavascriptInterface(JS_INTERFACE);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.rl);
		if (f instanceof SipHome.BackPressedListener && ((SipHome.BackPressedListener) f).onBackPressed()) {
			return;
		}
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	/** Plays the stream above the page; ratio is width/height of the video area. */
	void showVideo(String url, float ratio, boolean live) {
		LiveVideoFragment fragment = LiveVideoFragment.newInstance(url, ratio, live);
		if (fragment != null) {
			fragment.setListener(this);
			bindFragment(getSupportFragmentManager(), R.id.rl, fragment);
		}
	}

	/** Opens the publishing settings for the rtmp url above the page. */
	void showPublish(String rtmpUrl) {
		RtmpPublishFragment fragment = new RtmpPublishFragment();
		Bundle args = new Bundle();
		args.putString("rtmp_url", rtmpUrl);
		fragment.setArguments(args);
		bindFragment(getSupportFragmentManager(), R.id.rl, fragment);
	}

	/** Hands a comment to the video's danmaku; ignored without a video. */
	void addDanmaku(String danmaku) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.rl);
		if (f instanceof LiveVideoFragment) {
			((LiveVideoFragment) f).addDanmaku(danmaku);
		}
	}

	@Override
	public void backPressed() {
		actionBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScreenSwitch(boolean fullscreen, boolean shouldSwitchOrientation) {
		actionBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		Log.debug(THIS_FILE, "video size " + width + "x" + height);
	}

	/**
	 * What the page may call (window.app.*). Calls come on a page thread and are carried out on
	 * the main thread.
	 */
	public class PageBridge {

		@JavascriptInterface
		public void playVideo(final String url, final float ratio, final boolean live) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showVideo(url, ratio, live);
				}
			});
		}

		@JavascriptInterface
		public void publish(final String rtmpUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPublish(rtmpUrl);
				}
			});
		}

		@JavascriptInterface
		public void addDanmaku(final String danmaku) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EduWebActivity.this.addDanmaku(danmaku);
				}
			});
		}
	}

	/** Web links stay in the page; other links (tel:, mailto:, ...) go to the app that takes them. */
	class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String scheme = Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				return false;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.warn(THIS_FILE, "no app for " + url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			actionBar.setProgressBarVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			actionBar.setProgressBarVisibility(View.GONE);
		}
	}
}
