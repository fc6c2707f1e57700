/*
 * Shows a full-screen ad image fetched by HttpMessageUtils and closes itself if the stored click
 * URL is empty or the image can't be shown. Tapping skip or the image stores "has_view_near_ad"
 * and finishes. Tapping the image also opens the stored URL in EduWebActivity.
 */
package com.zenvono.ui.near;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.R;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.PreferencesWrapper;

public class AdShowActivity extends SherlockFragmentActivity {
	private ImageView adImage;
	private ImageView skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_show_layout);
		
		final String s = PreferencesWrapper.getInstance(this).getString("near_ad_on_click_url");

		// finish() does not return from onCreate, so the views, listeners and image load below
		// still run after it.
		if(TextUtils.isEmpty(s)) {
			finish();
		}
		adImage = (ImageView) findViewById(R.id.adImage);
		skipButton = (ImageView) findViewById(R.id.skip);

		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAd();
			}
		});
		
		adImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeAd();
				
				if( !TextUtils.isEmpty(s) ) {
					EduWebActivity.startWithPost(AdShowActivity.this, s, null);
				}
			}
		});


		loadAdImage();
	}

	final void closeAd() {
		PreferencesWrapper.getInstance(this).putBoolean("has_view_near_ad", true);
		finish();
	}

	/**
	 * The bitmap is returned straight from the call inside onCreate. A null result, a missing view
	 * or any exception closes the activity without setting the seen flag.
	 */
	private void loadAdImage() {
		try {
			Bitmap bitmap = HttpMessageUtils.loadScaledBitmap(
					CustomDistribution.nearAdImage, false);
			if (bitmap != null && adImage != null) {
				adImage.setImageBitmap(bitmap);
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
