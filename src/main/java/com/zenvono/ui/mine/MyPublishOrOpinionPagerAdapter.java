/*
 * Supplies the two CircleFragment tabs for MyPublishOrOpinionActivity, taking the page count and
 * labels from the activity's pageTitles and the data type from its pageType. Each fragment is
 * created once and stored back on the activity, where the emoji handlers look it up.
 */
package com.zenvono.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvono.ui.circle.CircleFragment;

class MyPublishOrOpinionPagerAdapter extends FragmentPagerAdapter {
	final MyPublishOrOpinionActivity activity;

	MyPublishOrOpinionPagerAdapter(MyPublishOrOpinionActivity activity, FragmentManager fm) {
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
		bundle.putBoolean(CircleFragment.UPDATE_ACTIONBAR_TITLE, false);
		bundle.putInt(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 4);
		// pageType 1, 2 or 3 is copied into CIRCLE_TYPE unchanged. Any other value leaves
		// CIRCLE_TYPE unset.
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
			// Arguments are set only when the fragment is first created. Later calls return the
			// stored fragment and discard the new bundle. KEY_IS_MY_PUBLISH_OR_OPINION is 1 for
			// the first tab and 2 for the second.
			if (activity.publishFragment == null) {
				activity.publishFragment = new CircleFragment();
				bundle.putInt(CircleFragment.KEY_IS_MY_PUBLISH_OR_OPINION, 1);
				activity.publishFragment.setArguments(bundle);
			}
			return activity.publishFragment;
		case 1:
			if (activity.opinionFragment == null) {
				activity.opinionFragment = new CircleFragment();
				bundle.putInt(CircleFragment.KEY_IS_MY_PUBLISH_OR_OPINION, 2);
				activity.opinionFragment.setArguments(bundle);
			}
			return activity.opinionFragment;
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The pager asks only for positions below getCount, which is zero while pageTitles is
		// null.
		return activity.pageTitles[position];
	}
}
