/*
 * Shows a four-page swipeable introduction, with a circle indicator following the ViewPager. The
 * adapter creates one SplashFragment per page and passes its position and the page count both
 * through setters and through the arguments Bundle. onCreateView reads the Bundle back, which
 * keeps the values when the framework recreates a fragment through its empty constructor. Tapping
 * the image on the last page opens SipHome in a new task, carries over the launching intent's
 * action and finishes the splash.
 */
package com.zenvono.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.zenvono.R;

public class SplashActivity extends SherlockFragmentActivity {
	private ViewPager viewPager;
	private PageIndicator pageIndicator;

	private class InnerFragmentPagerAdapter extends FragmentPagerAdapter {
		public InnerFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Positions run from 0 to 3 and each one indexes imageResIds, so getCount must not
			// exceed that array's four entries.
			return SplashFragment.newInstance(arg0, getCount());
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	public static class SplashFragment extends SherlockFragment {
		private int[] imageResIds = new int[]{
				R.drawable.splash_image_1, R.drawable.splash_image_2,
				R.drawable.splash_image_3, R.drawable.splash_image_4
		};

		private int position;
		private int count;
		private ImageView imageView;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public static SplashFragment newInstance(int position, int count) {
			SplashFragment fragment = new SplashFragment();
			fragment.setPosition(position);
			fragment.setCount(count);
			Bundle args = new Bundle();
			args.putInt("position", position);
			args.putInt("count", count);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.splash_fragment, null);
			Bundle args = getArguments();
			if (args != null) {
				// The current field values serve as defaults, so a missing key keeps whatever the
				// setters stored.
				position = args.getInt("position", position);
				count = args.getInt("count", count);
			}
			imageView = (ImageView) view.findViewById(R.id.imageView);
			imageView.setImageResource(R.drawable.splash_default);
			skipButton = (Button) view.findViewById(R.id.button);
			skipButton.setVisibility(View.GONE);
			// This replaces the default image set a few lines above; for example, position 2 shows
			// splash_image_3.
			imageView.setImageResource(imageResIds[position]);
			// Only the last page leads on to the home screen
			if(position >= 0 && count >= 0 && position == count - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getActivity is null once the fragment is detached, and the tap then does
						// nothing.
						Activity activity = getActivity();
						if (activity != null) {
							Intent intent = new Intent(activity, SipHome.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (activity.getIntent() != null && activity.getIntent().getAction() != null) {
								// Forwards the launching action to SipHome in the same way
								// LauncherUI does when it skips the splash.
								intent.setAction(activity.getIntent().getAction());
							}
							startActivity(intent);
							activity.finish();
						}
					}
				});
			}
			return view;
		}

		private Button skipButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new InnerFragmentPagerAdapter(getSupportFragmentManager()));
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		pageIndicator.setViewPager(viewPager);
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs between addEntranceActivityName and
		// removeEntranceActivityName, both called with the simple name SplashActivity.
		addEntranceActivityName(getClass().getSimpleName());
		super.onBackPressed();
		removeEntranceActivityName(getClass().getSimpleName());
	}
}
