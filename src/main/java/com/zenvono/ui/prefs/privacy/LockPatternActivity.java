/*
 * A lock-pattern screen that either checks a drawn pattern against the stored one or records a new
 * pattern that must be drawn twice. The activity hosts a single fragment in its content area. The
 * fragment picks its mode from the "to_confirm_lock_pattern" intent extra, and a listener on the
 * pattern view moves a Stage state machine forward through setStage. Either successful outcome
 * marks the application ready, sets RESULT_OK and finishes the activity. In confirm mode the
 * fragment also loads the current account's profile and fetches avatar data asynchronously,
 * receiving the reply through OnOapDataLoadComplete.
 */
package com.zenvono.ui.prefs.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.UserProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.ui.prefs.privacy.LockPatternView.Cell;
import com.zenvono.ui.prefs.privacy.LockPatternView.DisplayMode;
import com.zenvono.ui.prefs.privacy.LockPatternView.OnPatternListener;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class LockPatternActivity extends SherlockFragmentActivity {

	private LockPatternFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses a fragment the manager restored after recreation, so a second copy is not added
		// on top of it.
		fragment = (LockPatternFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment == null) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = LockPatternFragment.newInstance ();
        transaction.add(android.R.id.content, fragment);
        transaction.commit();
		}
	}

	@Override
	protected void onResume() {
		MyApplication pp = (MyApplication) getApplication();
		// In confirm mode, once the application is already marked ready, the screen closes without
		// asking for the pattern again.
		if (fragment.isToConfirm() && pp.isReady()) {
			finish();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		MyApplication pp = (MyApplication) getApplication();
		// Back reports RESULT_OK only when confirming and the application is already ready; every
		// other case reports RESULT_CANCELED before the activity closes.
		if(fragment.toConfirm && pp.isReady()){
			setResult(RESULT_OK);
		}else{
			setResult(RESULT_CANCELED);
		}
		// Any exception from the framework's back handling is logged rather than allowed to
		// propagate.
		try {
			super.onBackPressed();
		} catch(Exception e){
			Log.e("LockPatternActivity", "onBackPressed", e);
		}
	}

	public static class LockPatternFragment extends Fragment implements OnOapDataLoadCompleteListener {
		TextView headerText;
		LockPatternView patternView;

		Stage stage;
		List<Cell> firstPattern;
		/**
		 * Counts wrong unlock attempts for this fragment instance; nothing in the shown code
		 * resets it.
		 */
		int failedAttempts = 0;
		/**
		 * Starts as true and is replaced in onCreateView by the intent extra, which defaults to
		 * false.
		 */
		boolean toConfirm = true;
		int normalColor = Color.parseColor("#9c9c9c");
		private int errorColor = Color.parseColor("#ff5756");
		private ImageView avatarView;
		private TextView resetLink;
		// Clears the shown pattern after a wrong or too short entry.
		Runnable clearPatternTask = new Runnable() {
			@Override
			public void run() {
				patternView.clearPattern();
			}
		};

		public static LockPatternFragment newInstance() {
			LockPatternFragment fragment = new LockPatternFragment();

			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}


		/**
		 * Receives the reply to request 3 started in loadProfile, where params[0] is a UserProfile
		 * and params[1] an Integer status. For any status other than 200, or a null profile, the
		 * name and avatar stay null and the avatar image is still set with those nulls. The call
		 * relies on profile having been set by loadProfile.
		 */
		@Override
		public void OnOapDataLoadComplete(int requestCode, Object[] params) {

			String cnName = null, avatar = null;

			switch(requestCode){
			case 3: // user profile request
				if((Integer)params[1] == 200){
					UserProfile up = (UserProfile)params[0];
					if(up != null){
						cnName = up.getCnname ();
						avatar = up.getAvatar ();
					}
				}
				ContactsAsyncHelper.setAvatarImage(getActivity(), avatarView, profile.username, cnName, avatar, profile, false, false);
				break;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.lock_pattern_layout, null);
			headerText = (TextView) rootView.findViewById(R.id.headerText);
			patternView = (LockPatternView) rootView.findViewById(R.id.lockPattern);
			avatarView = (ImageView) rootView.findViewById(R.id.pp_avatar_image);
			resetLink = (TextView) rootView.findViewById(R.id.resetPatternLink);
			final LinearLayoutWithDefaultTouchRecepient topLayout = (LinearLayoutWithDefaultTouchRecepient) rootView.findViewById(R.id.topLayout);
			// Touches anywhere in the top layout are forwarded to the pattern view.
			topLayout.setDefaultTouchRecipient(patternView);
			patternView.setInputEnabled(PrivacySettingsUtils.isLockPatternSupported());
			patternView.setOnPatternListener(patternListener);

			toConfirm = getActivity().getIntent().getBooleanExtra("to_confirm_lock_pattern", false);

			// Must run after the views are found and toConfirm is read, because setStage writes to
			// headerText and patternView.
			setupStage();

			return rootView;
		}

		private SipProfile profile;

		/**
		 * Shows the avatar container and loads the current account's profile. It sets a grey
		 * placeholder image at once, then starts request 3, whose result arrives later in
		 * OnOapDataLoadComplete.
		 */
		private void loadProfile(){
			((View)avatarView.getParent()).setVisibility(View.VISIBLE);

			FragmentActivity activity = getActivity();
			long accountId = SipProfile.getProfileAccountId(activity);
			profile = SipProfile.getProfileFromDbId(activity, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);

			ContactsAsyncHelper.setContactImage(activity, avatarView, profile.username, R.drawable.rectangle_grey);
			OapHttpDataHelper.loadData(3, this, profile.username, profile.data, null, activity);
		}

		public boolean isToConfirm() {
			return toConfirm;
		}

		/**
		 * Confirm mode shows a reset link that opens the forgotten-pattern flow. Choose mode hides
		 * the link with INVISIBLE, which keeps its layout space, and removes its listener.
		 */
		private void setupStage(){
			if(toConfirm){
				setStage(Stage.NeedToUnlock);
				loadProfile();
				resetLink.setVisibility(View.VISIBLE);
				resetLink.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						PrivacySettingsUtils.startForgetPatternPwd(getActivity());
					}

				});
			}else{
				setStage(Stage.ChoosePatternFirst);
				resetLink.setVisibility(View.INVISIBLE);
				resetLink.setOnClickListener(null);
			}
		}

		/**
		 * Handles patterns drawn to unlock or to choose a new lock pattern.
		 */
		private OnPatternListener patternListener = new OnPatternListener() {

			@Override
			public void onPatternStart() {
				// Cancels a pending clear so a new drawing is not wiped while it is in progress.
				patternView.removeCallbacks(clearPatternTask);
			}

			@Override
			public void onPatternCleared() {
				patternView.removeCallbacks(clearPatternTask);
				// In choose mode a clear after an error returns to the step being retried. A
				// too-short entry goes back to the first step, and a mismatch goes back to the
				// second step while keeping firstPattern. The draw hint then replaces the header
				// text that setStage just set.
				if(!toConfirm){
					if (stage == Stage.ChoosePatternTooShort) {
						setStage(Stage.ChoosePatternFirst);
					} else if (stage == Stage.ChoosePatternWrong) {
						setStage(Stage.ChoosePatternSecond);
					}
					resetHeaderText();
				} else {
					if(stage == Stage.NeedToUnlockWrong){
						setStage(Stage.NeedToUnlock);
					}
				}
			}

			private void resetHeaderText() {
				headerText.setText(R.string.lock_pattern_draw_hint);
				headerText.setTextColor(normalColor);
			}

			@Override
			public void onPatternCellAdded(List<Cell> pattern) {

			}

			@Override
			public void onPatternDetected(List<Cell> pattern) {
				int patternSize;
				if(toConfirm){

					// A matching pattern goes to LockedOut, which is the success stage that marks
					// the application ready and finishes the activity.
					if(PrivacySettingsUtils.checkPattern(getActivity(), pattern)){
						setStage(Stage.LockedOut);
					} else {
						failedAttempts++;
						if (failedAttempts == 3) {
							// no extra handling for the third failure
						}
						setStage(Stage.NeedToUnlockWrong);
					}

				} else {
					patternSize = pattern.size();
					if (stage == Stage.ChoosePatternFirst) {
						// At least four cells are required: three dots give ChoosePatternTooShort,
						// and four are accepted.
						if (patternSize < 4) {
							setStage(Stage.ChoosePatternTooShort);
						} else {
							// A separate copy is kept, independent of the list the view passed in.
							firstPattern = new ArrayList<Cell>(pattern);
							setStage(Stage.ChoosePatternSecond);
						}
					} else if (stage == Stage.ChoosePatternSecond) {
						Log.d("LockPatternActivity", "The second lock pattern entered, size: " + pattern.size());
						// List.equals compares element by element in order using Cell.equals, so
						// the same dots drawn in a different order count as a mismatch.
						if (pattern.equals(firstPattern)) {
							PrivacySettingsUtils.savePattern(getActivity(), pattern);
							setStage(Stage.ChooseConfirmed);
						} else {
							setStage(Stage.ChoosePatternWrong);
						}
					}
				}
			}
		};

		/**
		 * Delay in milliseconds before an error pattern is cleared from the view.
		 */
		private static final int PATTERN_CLEAR_TIMEOUT = 2000;

		/**
		 * Sets the display mode to Correct before each case, so only the error stages that switch
		 * it to Wrong show red. Error stages schedule an automatic clear, and the success stages
		 * mark the application ready and finish with RESULT_OK.
		 */
		final void setStage(Stage newStage) {
			stage = newStage;

			// Needs an attached fragment, since getActivity() is dereferenced directly.
			MyApplication pp = (MyApplication) getActivity().getApplication();
			patternView.setDisplayMode(DisplayMode.Correct);

			switch (newStage) {
			case NeedToUnlock:
				headerText.setText(R.string.lock_need_to_unlock);
				headerText.setTextColor(normalColor);
				patternView.setEnabled(true);
				patternView.reset();
				break;

			case NeedToUnlockWrong:
				headerText.setText(R.string.lock_need_to_unlock_wrong);
				headerText.setTextColor(errorColor);
				patternView.setDisplayMode(DisplayMode.Wrong);
				patternView.setEnabled(true);
				patternView.reset();
				scheduleClear();
				break;

			case LockedOut:
				pp.setReady(true);
				// The pattern is cleared and input disabled before finishing, so the view cannot
				// accept further input.
				patternView.clearPattern();
				patternView.setEnabled(false);
				getActivity().setResult(RESULT_OK);
				getActivity().finish();
				break;

			case ChoosePatternFirst:
				headerText.setText(R.string.lock_pattern_prompt);
				headerText.setTextColor(normalColor);
				patternView.setEnabled(true);
				patternView.reset();
				break;

			case ChoosePatternSecond:
				headerText.setText(R.string.lock_pattern_recreate_prompt);
				headerText.setTextColor(normalColor);
				patternView.clearPattern();
				patternView.setEnabled(true);
				patternView.reset();
				break;

			case ChoosePatternTooShort:
				headerText.setText(R.string.lock_pattern_too_short);
				headerText.setTextColor(errorColor);
				patternView.setDisplayMode(DisplayMode.Wrong);
				patternView.setEnabled(true);
				patternView.reset();
				scheduleClear();
				break;

			case ChoosePatternWrong:
				headerText.setText(R.string.lock_pattern_not_match);
				headerText.setTextColor(errorColor);
				patternView.setDisplayMode(DisplayMode.Wrong);
				patternView.setEnabled(true);
				patternView.reset();
				scheduleClear();
				break;

			case ChooseConfirmed:
				pp.setReady(true);
				getActivity().setResult(RESULT_OK);
				getActivity().finish();
				break;
			}
		}

		/**
		 * Removing the old callback first keeps at most one clear pending, so a second error
		 * within two seconds restarts the timer.
		 */
		private void scheduleClear() {
			patternView.removeCallbacks(clearPatternTask);
			patternView.postDelayed(clearPatternTask, PATTERN_CLEAR_TIMEOUT);
		}

	}

	/**
	 * The different stages we can be in.
	 */
	enum Stage {

		/**
		 * The initial screen asking user to unlock
		 */
		NeedToUnlock,

		/**
		 * Displayed if last entered pattern was wrong.
		 */
		NeedToUnlockWrong,

		/**
		 * The user unlocked has correctly
		 */
		LockedOut,

		/**
		 * First (or only) step when user is choosing a new pattern.
		 */
		ChoosePatternFirst,

		/**
		 * This is the second, and final phase, of choosing a new pattern.
		 */
		ChoosePatternSecond,

		/**
		 * When the user has chosen too few dots and is trying again.
		 */
		ChoosePatternTooShort,

		/**
		 * When the user is choosing a new pattern and they have chosen one that isn't
		 * the same as their first attempt.
		 */
		ChoosePatternWrong,

		/**
		 * The new pattern has been entered twice the same way and saved.
		 */
		ChooseConfirmed
	}

}
