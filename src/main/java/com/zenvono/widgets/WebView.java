/*
 * WebView subclass that applies one fixed set of settings in every constructor and keeps touch
 * handling from throwing. configureSettings turns on JavaScript, wide viewport, zoom, plugins, DOM
 * storage, file access and an app cache, and picks how to hide the zoom buttons by API level.
 * Below level 11 it falls back to hideZoomControls, which reaches the zoom controller through
 * reflection.
 */
package com.zenvono.widgets;

import java.lang.reflect.Method;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ZoomButtonsController;

import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;

@SuppressLint("SetJavaScriptEnabled")
public class WebView extends android.webkit.WebView {

	public WebView(Context ctx) {
		super(ctx);
		configureSettings();
	}

	public WebView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		configureSettings();
	}

	public WebView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		configureSettings();
	}

	/**
	 * Override onTouchEvent to catch IllegalArgumentException and
	 * NullPointerException thrown while handling touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			Log.error("WebView", "webview onTouchEvent error "+e);
		} catch (NullPointerException e) {
			Log.error("WebView", "webview onTouchEvent error "+e);
		}
		// Reporting the event as consumed after a caught exception keeps it from being passed on
		// to parent views.
		return true;
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void configureSettings() {
		// Enabling JavaScript
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);

		// Configuring zoom function
		getSettings().setSupportZoom(true);
		// Each of these calls is skipped unless Compatibility.isCompatible accepts the given
		// level.
		if (Compatibility.isCompatible(8))
			getSettings().setPluginState(WebSettings.PluginState.ON);
		if (Compatibility.isCompatible(9))
			getSettings().setBuiltInZoomControls(true);
		// From level 11 the zoom buttons can be hidden through the settings; below it
		// hideZoomControls does the same through reflection.
		if (Compatibility.isCompatible(11))
			getSettings().setDisplayZoomControls(false);
		else
			hideZoomControls();

		// Configure the file access
		getSettings().setAllowFileAccess(true);

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		getSettings().setDomStorageEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024 × 1024 × 8 = 8,388,608 bytes, an 8 MiB cap on the app cache.
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
	}

	/**
	 * Hide zoom controls through reflection.
	 */
	public void hideZoomControls() {
		try {
			// getMethod finds only public methods; if this one is absent or the call fails, the
			// error is logged and the controls stay visible.
			final Method getZoomButtsonsController = getClass().getMethod(
					"getZoomButtonsController");
			ZoomButtonsController controller = (ZoomButtonsController) getZoomButtsonsController
					.invoke(this);
			if (controller != null) {
				// Hiding the container removes the on-screen zoom buttons while zooming itself
				// stays enabled.
				controller.getContainer().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.error("WebView", "setZoomControlGone error",e);
		}
	}

}
