/*
 * Keeps MyTrafficDetailActivity's tab state in step with its pager by writing directly into the
 * activity's package-private fields.
 */
package com.zenvono.ui.mine;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class MyTrafficDetailPageChangeListener implements OnPageChangeListener {
    final MyTrafficDetailActivity activity;

    MyTrafficDetailPageChangeListener(MyTrafficDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // currentPage is read from the pager only once scrolling has settled to idle, not during a
        // drag.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.currentPage = activity.viewPager.getCurrentItem();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int id) {
        // Only positions 0 and 1 exist. Any other id leaves isFirstPageSelected as it was.
        if (id == 0) {
            activity.isFirstPageSelected = true;
        } else if (id == 1) {
            activity.isFirstPageSelected = false;
        }
    }
}
