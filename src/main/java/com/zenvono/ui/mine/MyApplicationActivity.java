/*
 * Hosts one EduAppFragment on a title-less screen and reports page start and end to the Umeng
 * MobclickAgent analytics, so time spent on this screen is measured. onCreate builds the layout
 * and then adds the fragment into its container. onResume and onPause bracket each visible period
 * with matching analytics calls.
 */
package com.zenvono.ui.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.ui.edu.EduAppFragment;

public class MyApplicationActivity extends SherlockFragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_application);
        addEduFragment();
    }
    private void addEduFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        EduAppFragment fragment = new EduAppFragment();
        transaction.add(R.id.my_application_container, fragment);
        // The arguments are set before commit, which runs asynchronously, so the fragment already
        // holds a non-null, empty Bundle when it is attached.
        fragment.setArguments(new Bundle());
        transaction.commit();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // This page name must match the one passed to onPageStart in onResume, so the two calls
        // pair up into one timed visit.
        MobclickAgent.onPageEnd("MyApplicationActivity"); // 统计时长
        MobclickAgent.onPause(this); // 统计时长
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyApplicationActivity"); // 统计时长
        MobclickAgent.onResume(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
