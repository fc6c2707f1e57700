/*
 * Shows a web page in a fragment: it inflates a layout that holds a WebView and a progress view,
 * enables JavaScript, zoom, wide viewport and DOM storage, then loads a fixed page. The nested
 * WebViewClient keeps the inflated root view so it can hide the progress layout once a page
 * finishes loading.
 */
package com.zenvono.ui.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.R;
import com.zenvono.ui.SipHome.ViewPagerVisibilityListener;

public class PushWebFragment extends SherlockFragment implements
		ViewPagerVisibilityListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets the host activity call this fragment's options-menu callbacks.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_push_web, container,
				false);
		WebView webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The client needs the root view because the progress layout it hides belongs to this
		// fragment's layout.
		webView.setWebViewClient(new FaqWebViewClient(this,rootView));
		// 加载需要显示的网页
		webView.loadUrl("http://www.pushweb.example");
		return rootView;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	static class FaqWebViewClient extends WebViewClient {
		final PushWebFragment fragment;
		private View rootView;

		public FaqWebViewClient(PushWebFragment fragment,View rootView) {
			this.fragment = fragment;
			this.rootView=rootView;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// This runs after every finished load, including later navigations, and hiding an
			// already gone view again has no further effect.
			super.onPageFinished(view, url);
			((LinearLayout) rootView.findViewById(R.id.progress))
			.setVisibility(View.GONE);
		}
	}
}
