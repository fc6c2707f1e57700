/*
 * Hosts a GroupInfoFragment as the whole content view and passes it the launching intent's extras
 * as its arguments. It reports page start and end to Umeng analytics on resume and pause. A touch
 * that reaches the activity switches the fragment's edit mode off, and a listener registered
 * through setOnBackPressedListener takes over the back key completely.
 */
package com.zenvono.ui.contacts;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.utils.Log;
import com.zenvono.utils.OnBackPressedListener;

public class GroupInfoActivity extends SherlockFragmentActivity {

    private GroupInfoFragment fragment;
    protected OnBackPressedListener backPressedListener;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created and added only on a fresh start. After recreation the fragment
        // manager restores the existing fragment, and this field stays null.
        if (savedInstanceState == null) {
            fragment = new GroupInfoFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager() //
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GroupInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (fragment != null) 
				fragment.setEditMode(false);
			break;
		}
        return super.onTouchEvent(event);
	}

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    };

    
    @Override
    public void onBackPressed() {
        // A registered listener replaces the default back behavior instead of running before it.
        // Any exception from the default path is logged rather than propagated.
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Log.debug("GroupInfoActivity", "onBackPressed", e);
            }
        }
    }
}
