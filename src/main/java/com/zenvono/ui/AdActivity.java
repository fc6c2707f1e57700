/*
 * Shows an advertisement image as the full window background and closes itself 2500 ms later. When
 * HttpMessageUtils returns no bitmap it closes at once, so whoever starts it never has to check
 * for an image first.
 */
package com.zenvono.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;

/**
 * AdActivity 广告页
 */
public class AdActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showAd();
	}

	private void showAd() {
		Bitmap adBitmap = HttpMessageUtils.loadScaledBitmap(
				CustomDistribution.homepageAdImage, false);
		if (adBitmap != null) {
			this.getWindow().setBackgroundDrawable(
					new BitmapDrawable(this.getResources(), adBitmap));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AdActivity.this.finish();
				}
			}, 2500);
		} else {
			// With no bitmap there is nothing to show, so the activity ends immediately instead of
			// leaving a bare window.
			this.finish();
		}
	}
}
