/*
 * Hosts one fragment of privacy preferences: a checkbox that auto-shows message detail and a
 * checkbox that turns the lock pattern on. Checking the lock box starts pattern setup with request
 * code 3. The result returns to the activity's onActivityResult, which
 * PrivacySettingsUtils.dispatchActivityResult routes either to enableLockPattern or to unchecking
 * the box. While the lock is on, a row for changing the pattern is shown. A fast rightward swipe
 * on the content view finishes the activity.
 */
package com.zenvono.ui.prefs.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.ui.prefs.user.SwipeBackUtils;
import com.zenvono.utils.PreferencesWrapper;

public class PrivacyMainActivity extends SherlockFragmentActivity {
	PrivacyFragment privacyFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment into
		// android.R.id.content, so it is looked up first; adding it unconditionally would stack a
		// second copy.
		privacyFragment = (PrivacyFragment) fragmentManager.findFragmentById(android.R.id.content);
		if (privacyFragment == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			privacyFragment = PrivacyFragment.newInstance();
			fragmentTransaction.add(android.R.id.content, privacyFragment);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("PrivacyMainActivity", "onActivityResult[requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data + "]");
		
		// Only the setup request reaches the callback. RESULT_OK stores the preference as true.
		// Cancel unchecks the box, and if it was checked its listener then stores false and hides
		// the change-pattern row.
		PrivacySettingsUtils.dispatchActivityResult(requestCode, resultCode, data,
				new PrivacySettingsUtils.ActivityResultCallback() {

					@Override
					public void onOk2() {
						Log.d("PrivacyMainActivity", "onOk()");
						privacyFragment.enableLockPattern();
					}

					@Override
					public void onCanceled2() {
						Log.d("PrivacyMainActivity", "onCanceled()");
						privacyFragment.setLockPatternChecked(false);						
					}
		});
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	public static class PrivacyFragment extends Fragment implements View.OnTouchListener {
		public static PrivacyFragment newInstance() {
			return new PrivacyFragment();
		}
		
		PreferencesWrapper prefs;
		
		private CheckBox showDetailCheckBox;
		private CheckBox lockPatternCheckBox;
		private View detailRow;
		private View lockPatternRow;
		
		/**
		 * Raw screen X of the last ACTION_DOWN, compared with later moves to measure a rightward
		 * drag.
		 */
		private float downX;
		private float currentX;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event is fed to SwipeBackUtils, which supplies the horizontal velocity read
			// below and is released on ACTION_UP.
			SwipeBackUtils.addMotionEvent(event);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				currentX = event.getRawX();
				// A positive offset means a rightward drag: down at 100 and a move to 300 give
				// 200, which passes the 150 threshold if the velocity also exceeds 200.
				int offset = (int)(this.currentX - this.downX);
				int xRate = SwipeBackUtils.getHorizontalVelocity();
				if(offset > 150 && xRate > 200){
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				}
				break;
			case MotionEvent.ACTION_UP:
				SwipeBackUtils.release();
				break;
			}
			
			// Returning true consumes every event here, so the content view's own touch handling
			// never runs.
			return true;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_prefs_privacy, null);
			
			ActionBar actionBar = (ActionBar) view.findViewById(R.id.actionbar);
			actionBar.setTitle(R.string.prefs_title_privacy);
			actionBar.setHomeAction(new BackToMainTabAction(this));
			
			showDetailCheckBox = (CheckBox) view.findViewById(R.id.privacy_auto_show_detail_cb);
			lockPatternCheckBox = (CheckBox) view.findViewById(R.id.privacy_lock_pattern_cb);
			detailRow = view.findViewById(R.id.privacy_auto_show_detail_row);
			lockPatternRow = view.findViewById(R.id.privacy_lock_pattern_row);
			
			prefs = PreferencesWrapper.getInstance(getActivity());
			
			// The boxes are set before their listeners are attached, so restoring the stored state
			// writes nothing back to prefs.
			boolean bShowDetail = prefs.getBoolean(PrivacySettingsUtils.PREF_AUTO_SHOW_DETAIL);
			showDetailCheckBox.setChecked(bShowDetail);
			boolean lPattern = prefs.getBoolean(PrivacySettingsUtils.PREF_LOCK_PATTERN);
			lockPatternCheckBox.setChecked(lPattern);
			updateLockPatternVisibility(lPattern);
			
			showDetailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					prefs.putBoolean(PrivacySettingsUtils.PREF_AUTO_SHOW_DETAIL, isChecked);
					Log.d("PrivacyMainActivity", "bShowDetail: " 
							+ prefs.getBoolean(PrivacySettingsUtils.PREF_AUTO_SHOW_DETAIL).booleanValue());
				}
			});
			
			lockPatternCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					prefs.putBoolean(PrivacySettingsUtils.PREF_LOCK_PATTERN, isChecked);
					updateLockPatternVisibility(isChecked);
					
					// Checking first stores true, then resets it to false and starts setup. The
					// flag becomes true only when setup returns RESULT_OK through
					// enableLockPattern, while unchecking just stores false.
					if (isChecked) {
						prefs.putBoolean(PrivacySettingsUtils.PREF_LOCK_PATTERN, false);
						
						PrivacySettingsUtils.openLockPattern(getActivity(), true);
					}
				}
			});
			
			//add swipe back listener
			View contentView = view.findViewById(R.id.fragment_content_prefs_privacy);
			contentView.setOnTouchListener(this);
			
			return view;
		}
		/**
		 * Called by the activity when setup finishes with RESULT_OK; it writes only the
		 * preference, since the box is already checked.
		 */
		public void enableLockPattern() {
			prefs.putBoolean(PrivacySettingsUtils.PREF_LOCK_PATTERN, true);
		}
		public void setLockPatternChecked(boolean isChecked) {
			lockPatternCheckBox.setChecked(isChecked);
		}
		/**
		 * Opens the pattern screen with setting false, in a new task and without a result, so
		 * changing an existing pattern does not go through onActivityResult.
		 */
		private View.OnClickListener changePatternListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacySettingsUtils.openLockPattern(getActivity(), false);
			}
		};
		
		final void updateLockPatternVisibility(boolean visible) {
			if (visible) {
				
				// When a pattern password is already stored, the application is marked ready,
				// which makes confirmLockPatternIfNeeded skip asking for the pattern.
				MyApplication app = (MyApplication)getActivity().getApplication();
				String pwd = prefs.getString(PrivacySettingsUtils.PREF_LOCK_PATTERN_PASSWORD);
				if (!TextUtils.isEmpty(pwd)) {
					app.setReady(true);
				}
				
				lockPatternRow.setVisibility(View.VISIBLE);
				// The row is clickable only while visible; the listener is removed when it is
				// hidden.
				lockPatternRow.setOnClickListener(changePatternListener);
			} else {
				lockPatternRow.setVisibility(View.GONE);
				lockPatternRow.setOnClickListener(null);
			}
		}
		
		/**
		 * Home action of the custom action bar; it keeps the fragment so it can reach and finish
		 * the hosting activity.
		 */
		class BackToMainTabAction extends ActionBar.AbstractAction {
			final PrivacyFragment fragment;
			public BackToMainTabAction(PrivacyFragment fragment) {
				super(R.drawable.go_home_button_icon);
				this.fragment = fragment;
			}

			@Override
			public void performAction(View view) {
				//finish the parent activity
				this.fragment.getActivity().finish();
			}					
		}
	}
}
