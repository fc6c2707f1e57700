/*
 * Supplies the two CircleFragment tabs for MyTrafficDetailActivity, taking the page count and
 * labels from pageTitles and the data type from pageType. Each fragment is created once and stored
 * on the activity for the emoji handlers.
 */
package com.zenvono.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvono.ui.circle.CircleFragment;

class MyTrafficDetailPagerAdapter extends FragmentPagerAdapter {
	final MyTrafficDetailActivity activity;

	MyTrafficDetailPagerAdapter(MyTrafficDetailActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// There are zero pages when pageType was not 1 to 3, because pageTitles then stays null.
		return activity.pageTitles != null ? activity.pageTitles.length : 0;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		// Unlike MyPublishOrOpinionPagerAdapter, this bundle sets no KEY_IS_WORK_OR_CIRCLE.
		bundle.putBoolean(CircleFragment.UPDATE_ACTIONBAR_TITLE, false);
		switch (activity.pageType) {
		case 1:
			bundle.putInt(CircleFragment.CIRCLE_TYPE, 1);
			break;
		case 2:
			bundle.putInt(CircleFragment.CIRCLE_TYPE, 2);
			break;
		case 3:
			bundle.putInt(CircleFragment.CIRCLE_TYPE, 3);
			break;
		default:
			break;
		}

		switch (position) {
		case 0:
			// Arguments are set only on first creation. Later calls return the stored fragment and
			// discard the new bundle. The first tab gets 1 and the second gets 2.
			if (activity.firstFragment == null) {
				activity.firstFragment = new CircleFragment();
				bundle.putInt(CircleFragment.KEY_IS_MY_PUBLISH_OR_OPINION, 1);
				activity.firstFragment.setArguments(bundle);
			}
			return activity.firstFragment;
		case 1:
			if (activity.secondFragment == null) {
				activity.secondFragment = new CircleFragment();
				bundle.putInt(CircleFragment.KEY_IS_MY_PUBLISH_OR_OPINION, 2);
				activity.secondFragment.setArguments(bundle);
			}
			return activity.secondFragment;
		}
		// Reached only for positions other than 0 and 1. Every pageTitles array built here has two
		// entries, so getCount never exceeds 2.
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.pageTitles[position];
	}
}
