/*
 * Shows a PhotoViewFragment over the whole window, handing it the launching intent's extras as its
 * arguments, and reports this screen's start and end to MobclickAgent as it resumes and pauses. A
 * back press goes to the fragment first, and the activity's own back handling runs only when the
 * fragment does not consume it. Selecting the home item closes the activity.
 */
package com.zenvono.ui.messages;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;

public class PhotoViewActivity extends SherlockFragmentActivity {

    private PhotoViewFragment photoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFragment = new PhotoViewFragment();
        // The extras are passed on unchanged, so the fragment reads the same keys the caller put
        // on the intent.
        photoFragment.setArguments(getIntent().getExtras());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding to android.R.id.content makes the fragment fill the window without a layout file.
        ft.add(android.R.id.content, photoFragment);
        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhotoViewActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhotoViewActivity");
        MobclickAgent.onResume(this);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == Compatibility.getHomeMenuId()) {
			finish();
		} else {
			// Other items return false so they can still reach other handlers.
			handled = false;
		}
		return handled;
    }
	
	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is logged rather than thrown.
		if (null == photoFragment || ! photoFragment.onBackPressed()) {
   		 try {
   			super.onBackPressed();
   		 } catch (Exception e) {
   			 Log.debug("PhotoViewActivity","onBackPressed", e);
   		 }
  	 	}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
