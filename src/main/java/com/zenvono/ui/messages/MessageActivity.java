/*
 * Hosts one MessageFragment as the whole content view on a fresh start and passes emoji keyboard
 * clicks, quit requests, forward-pick results and new intents on to it. When it is recreated from
 * saved state, it does not rebuild the fragment; it starts the home screen and finishes. Every
 * creation and every new intent runs the privacy lock-pattern check. Analytics page tracking and
 * the offline broadcast registration are paired between onResume and onPause.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.gif.GifGridFragment;
import com.zenvono.ui.gif.GifGridFragment$OnGifClickedListener;
import com.zenvono.ui.prefs.privacy.PrivacySettingsUtils;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;

public class MessageActivity extends SherlockFragmentActivity implements
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener, GifGridFragment$OnGifClickedListener,
    MessageFragment$OnQuitListener 
{
	/**
	 * Assigned only in the fresh-start branch of onCreate, so it stays null after a restore, and
	 * every callback below checks it before use.
	 */
	private MessageFragment messageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.debug("MessageActivity", "savedInstanceState "+ savedInstanceState);
		if (savedInstanceState == null)
		{
		    messageFragment = new MessageFragment();
            // The launching intent's extras become the fragment's arguments, so whatever the
            // caller put in the intent reaches the fragment unchanged.
            messageFragment.setArguments(getIntent().getExtras());
		    getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, messageFragment).commit();
		    // Lets the fragment close this activity through onQuit.
		    messageFragment.setOnQuitListener(this);
		} else {
		    // Restored after process death: go back to the home screen instead
		    Intent homeIntent = new Intent(this, SipHome.class);
		    // CLEAR_TOP removes activities stacked above an existing home instance, so the user
		    // returns to it rather than to a new copy on top of this screen.
		    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(homeIntent);
		    finish();

		}
		
		// Runs in both branches, including the restore path that is already finishing.
		PrivacySettingsUtils.confirmLockPatternIfNeeded(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every result goes to the lock-pattern handler first, whatever its request code.
		PrivacySettingsUtils.handleLockPatternResult(this, requestCode, resultCode, data);
		// Only an OK result for request code 6 is treated as a contact pick; the selected ids are
		// passed to the fragment's forwardMessages.
		if(resultCode == Activity.RESULT_OK && requestCode == 6){
			if(messageFragment != null)
				messageFragment.forwardMessages(PickContactsOrGroups.getSelectedContactIds(data));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The home or up item closes this screen instead of navigating to a parent activity.
		if(item.getItemId() == Compatibility.getHomeMenuId()){
		    finish();
			result = true;
		} else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.debug("MessageActivity", "onNewIntent:"+"  "+intent);
		if(intent != null && messageFragment != null)
		{
			// The existing fragment is kept rather than replaced, so the new extras are tagged
			// with on_new_intent set to true and handed over as pending arguments.
			intent.putExtra("on_new_intent", true);
			messageFragment.setPendingArguments(intent.getExtras());
		}
		
		PrivacySettingsUtils.confirmLockPatternIfNeeded(this);
	}

	@Override
	public void onQuit() {
		finish();			
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageActivity");
		MobclickAgent.onPause(this);
		// Mirrors the register call in onResume, so offline broadcasts are received only while
		// this activity is resumed.
		OfflineBroadcastManager.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageActivity");
        MobclickAgent.onResume(this);
        OfflineBroadcastManager.register(this);
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the back press first; a true return consumes it.
		if (null != messageFragment && messageFragment.onBackPressed()) 
		{
			return;
		}
		
		// An exception from the default back handling is logged and swallowed, so it does not
		// crash the activity.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			Log.error("MessageActivity", "onBackPressed", e);
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
	    if(messageFragment != null)
		EmojiconsFragment.backspace((EmojiconEditText) findViewById(R.id.message_text));					
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
	    if(messageFragment != null)				
		EmojiconsFragment.input((EmojiconEditText) findViewById(R.id.message_text), emojicon);
	}

	@Override
	public void onGifClicked(ExpressionItem item) {
	    
	}
}
