/*
 * Settings screen for the account: shows version, login status, call mode, balance and cache size,
 * and sends each tapped row to another screen or action. onCreate binds views, then
 * refreshAccountInfo picks the first SIP profile so sipProfile exists before updateBalance and the
 * request-3 load use its username. onResume registers an account-status observer and refreshes
 * account and cache; onPause unregisters it and interrupts a running update thread. Exit and
 * logout both go through one confirm dialog whose positive listener gets 0 for exit or 1 for
 * logout, and a fast rightward swipe on the layout closes the screen.
 */
package com.zenvono.ui.prefs.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.UserProfile;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.messages.ExpressionListActivity;
import com.zenvono.ui.prefs.privacy.PrivacyMainActivity;
import com.zenvono.utils.AccountListUtils;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.NightlyUpdater;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.wizards.LoginActivity;

import java.util.ArrayList;

/**
 * Implements the touch listener for the swipe-to-close gesture and the OAP listener to receive the
 * profile carrying the balance.
 */
public class UserSettingActivity extends SherlockFragmentActivity implements View.OnTouchListener, OapHttpDataHelper.OnOapDataLoadCompleteListener{

	@BindView(R.id.layoutMine) public LinearLayout mUserSettingLayout;
	@BindView(R.id.tv_version) public TextView mVersionTextView;
	@BindView(R.id.tv_login_status) public TextView mLoginStatusTextView;
	@BindView(R.id.tv_balance) public TextView mBalanceTextView;
	@BindView(R.id.call_mode) public TextView mCallModeDescTextView;
	@BindView(R.id.cache_num) public TextView mCacheNumTextView;
	@BindView(R.id.myAbout) public TextView abountSoftwareTextView;
	@BindView(R.id.action_bar_home) public ActionBar mActionBar;

	/**
	 * First stored SIP profile, or a fresh SipProfile when there are none; reassigned on every
	 * refreshAccountInfo.
	 */
	private SipProfile sipProfile;
	/**
	 * Copied from sipProfile.id; above zero means a stored account, which gates the status rows
	 * and the update popup.
	 */
	long accountId;
	long pendingId;

	/**
	 * Raw X at ACTION_DOWN and at the latest ACTION_MOVE; their difference is the rightward swipe
	 * length.
	 */
	private float touchDownX, touchCurrentX;

	/**
	 * Created while the activity is built, so the account observer's callbacks are posted on that
	 * thread.
	 */
	final Handler handler = new Handler();
	private UserSettingActivity$AccountStatusContentObserver accountStatusObserver = null;
	private AccountListUtils.AccountStatusDisplay accountStatusDisplay;

	private PreferencesWrapper preferencesHelper;

	FileUtils fileUtils;

	PreferencesWrapper preferencesWrapper;

	/**
	 * Static bridge that lets other classes in this package call the private disconnect.
	 */
	static void access$4300(UserSettingActivity activity, boolean isTrueDisconnect) {
		activity.disconnect(isTrueDisconnect);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersetting_main);

		// Binding must come before the setText calls below, since it fills the view fields they
		// use.
		ButterKnife.bind(this);

		mVersionTextView.setText(getVersionName());
		abountSoftwareTextView.setText(getString(R.string.about, getString(R.string.app_name)));

		mActionBar.setHomeAction(new UserSettingActivity$BackToMainTabAction(this));
		mActionBar.setTitle(R.string.main_tab_mine);

		fileUtils = new FileUtils();
		// Both preference fields are filled from getInstance; exit reads this one and
		// refreshAccountInfo reads preferencesHelper.
		preferencesWrapper = PreferencesWrapper.getInstance(this);
		preferencesHelper = PreferencesWrapper.getInstance(this);
		
		// Must run first: it assigns sipProfile, which updateBalance and the loadData call below
		// dereference.
		refreshAccountInfo();
		// Null makes updateBalance show the stored balance now; the request below may replace it
		// later through OnOapDataLoadComplete.
		updateBalance(null);
		OapHttpDataHelper.loadData(3, this, sipProfile.username, sipProfile.data, null, this);
	}

	@OnClick(R.id.tv_change_pwd)
	public void changePwd() {
		Intent i = new Intent(UserSettingActivity.this, ChangePwdActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@OnClick(R.id.auto_update)
	public void checkUpdate() {
		// A new thread is made per click and kept in updateThread, which onPause interrupts and
		// showUpdatePopup checks before posting.
		updateThread = new UserSettingActivity$1(this);
		updateThread.start();
	}

	@OnClick(R.id.help_center)
	public void helpCenter() {
		EduWebActivity.startWithPost(this, "http://www.eduportal.example/help.html", null);
	}

	@OnClick(R.id.cache_clean)
	public void clearCache() {
		Intent i = new Intent(UserSettingActivity.this, ClearCacheActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	@OnClick(R.id.myArt)
	public void myGif() {
		ExpressionListActivity.start(this);
	}

    @OnClick(R.id.basic_preferences)
	public void basicParameter(){
		openBasicParams();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@OnClick(R.id.myPrivacy)
	public void privacySet() {
		Intent i = new Intent(UserSettingActivity.this, PrivacyMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@OnClick(R.id.ll_exit)
	public void exit() {
		Log.debug("UserSettingActivity", "CLOSE");
		boolean isEnterprise = preferencesWrapper.isEnterprise();
		boolean hasAccounts = preferencesWrapper.getAccounts().size() > 0;
		// Enterprise mode wins: with both flags true the ongoing-calls warning is shown. Only when
		// neither holds does the app disconnect at once without asking.
		if (isEnterprise || hasAccounts) {
			String contentMessage = null;
			if (isEnterprise) {
				contentMessage = getString(R.string.ongoing_calls_quit_warning);
			}
			else if (hasAccounts) {
				contentMessage = getString(R.string.account_locked_quit_warning);
			}
			// 0 marks this confirmation as an exit; logout passes 1.
			showConfirmDialog(contentMessage, 0);
		}
		else {
			disconnect(true);
		}
	}

	@OnClick(R.id.ll_logout)
	public void logout() {
		String contentMessage = getString(R.string.loggingout_warning);
		showConfirmDialog(contentMessage, 1);
	}

	/**
	 * Cancel only dismisses the dialog; okay hands the dialog and is_logout_or_exit to
	 * UserSettingActivity$3.
	 */
	private void showConfirmDialog(String content, final int is_logout_or_exit) {
		BasicDialog dialog = new BasicDialog();
		dialog.build(this, getSupportFragmentManager());
		dialog.setDialogTitle(getString(R.string.confirm));
		dialog.setDialogMessage(content);
		dialog.setNegativeButton(R.string.cancel, new UserSettingActivity$2(this, dialog));
		dialog.setPositiveButton(R.string.okay, new UserSettingActivity$3(this, dialog, is_logout_or_exit));
		dialog.showDialog();
	}

	/**
	 * Always broadcasts the unregister intent naming SipHome; only when isTrueDisconnect is true
	 * does it also show a wait dialog built with 3000L, whose dismissal goes to
	 * UserSettingActivity$4.
	 */
	private void disconnect(boolean isTrueDisconnect) {
		Log.debug("UserSettingActivity", "True disconnection...");
		Intent loggoutIntent = new Intent("com.zenvono.service.ACTION_OUTGOING_UNREGISTER");
		loggoutIntent.putExtra("outgoing_activity", new ComponentName(UserSettingActivity.this, SipHome.class));
		sendBroadcast(loggoutIntent);
		if(isTrueDisconnect) {
			// Display a progress dialog
			UserSettingActivity$DelayedDismissWaitDialog dialog = new UserSettingActivity$DelayedDismissWaitDialog(this, UserSettingActivity.this, 3000L);
			dialog.setWaitMessage(R.string.waiting_logout);
			dialog.setOnDismissListener(new UserSettingActivity$4(this));
			dialog.show();
		}
	}

	/**
	 * With null, falls back to the stored profile for sipProfile.username; if that is also null
	 * the shown balance is left as it was. Appending an empty string turns a null cash value into
	 * the text "null".
	 */
	private void updateBalance(UserProfile userProfile) {
		if (userProfile == null) {
			userProfile = UserProfile.getUserProfileById(this, sipProfile.username);
		}
		if (userProfile != null) {
			String balanceString = userProfile.getCash();
			mBalanceTextView.setText(balanceString + "");
		}
	}

	private Thread updateThread;
	@Override
	protected void onPause() {
		Log.debug("UserSettingActivity", "On Pause SIPHOME");
		// Interrupt only signals the thread; nulling updateThread is what keeps showUpdatePopup
		// from posting if the thread is still running.
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
			updateThread = null;
		} 
		super.onPause();
		MobclickAgent.onPageEnd("UserSettingActivity");
		MobclickAgent.onPause(this);

		// Paired with registration in onResume, so the observer is active only while the screen is
		// in the foreground.
		if (accountStatusObserver != null) {
			getContentResolver().unregisterContentObserver(accountStatusObserver);
			accountStatusObserver = null;
		}
	}

	/**
	 * Since super is not called, the view hierarchy's own state is not saved either.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserSettingActivity");
		MobclickAgent.onResume(this);

		// The null check prevents a second registration when onResume runs while an observer is
		// still held.
		if (accountStatusObserver == null) {
			// Account status observer
			accountStatusObserver = new UserSettingActivity$AccountStatusContentObserver(this, handler);
			getContentResolver().registerContentObserver(SipProfile.ACCOUNT_STATUS_URI, true, accountStatusObserver);
		}

		// Re-read on each resume so changes made in screens opened from here show on return.
		refreshAccountInfo();
		refreshCacheSize();
	}

	/**
	 * Status and call-mode rows change only when accountId is above zero; otherwise they keep
	 * their previous text.
	 */
	final void refreshAccountInfo() {
		ArrayList<SipProfile> accountList = SipProfile.getAllProfiles(UserSettingActivity.this, false);
		if (accountList != null && accountList.size() > 0) {
			sipProfile = accountList.get(0);
		} else {
			sipProfile = new SipProfile();
		}
		accountId = sipProfile.id;

		if (accountId > 0) {
			if (sipProfile.active) {
				accountStatusDisplay = AccountListUtils.getAccountStatusDisplay(this, accountId);
				mLoginStatusTextView.setText(accountStatusDisplay.statusLabel);
				mLoginStatusTextView.setTextColor(accountStatusDisplay.color);
			} else {
				mLoginStatusTextView.setText(R.string.invalid_account);
				mLoginStatusTextView.setTextColor(getResources().getColor(R.color.almost_white));
			}
			// The call_mode preference is stored as text; a missing or non-numeric value makes
			// parseInt throw here.
			int callMode = Integer.parseInt(preferencesHelper.getString("call_mode"));
			mCallModeDescTextView.setText(CallsUtils.getCallModeLabel(this, callMode));
		}
	}

	/**
	 * Opens LoginActivity and finishes this screen only when CustomDistribution reports wizard
	 * info; otherwise it does nothing.
	 */
	final void redirectToLogin() {
		if(CustomDistribution.getNvWizardInfo() != null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	private void openBasicParams() {
		Intent intent = new Intent(this, BasicParamsPrefersActivity.class);
		startActivity(intent);
	}

	/**
	 * Called on the update thread; the popup reaches the UI thread only if a launcher is returned
	 * and onPause has not cleared updateThread.
	 */
	final void showUpdatePopup() {
		NightlyUpdater updater = new NightlyUpdater(this);
		NightlyUpdater.UpdaterPopupLauncher popupLauncher = updater.getUpdaterPopup(true);
		if (popupLauncher != null && updateThread != null) {
			runOnUiThread(popupLauncher);
		}
	}

	/**
	 * Returns the unknown string when the package manager cannot find this package.
	 */
	public String getVersionName() {
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = getString(R.string.unknown);
		}
		return version;
	}

	/**
	 * Recreates fileUtils if it is missing, then runs a UserSettingActivity$7 task built with this
	 * activity and a UserSettingActivity$6 instance.
	 */
	public void refreshCacheSize() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		new UserSettingActivity$7(this, this, new UserSettingActivity$6(this)).executeTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 8 with RESULT_OK repeats the request-3 load, so the balance is
			// refreshed once that screen returns.
			case 8:
				if(resultCode == RESULT_OK) {
					OapHttpDataHelper.loadData(3, this, sipProfile.username, sipProfile.data, null, this);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Slot 1 is read before slot 0, so a request-3 result needs at least two elements; other
	 * request types are ignored.
	 */
	@Override
	public void OnOapDataLoadComplete(int requestType, Object[] resultObject) {
		// Request 3 brings the account's profile; its balance replaces the stored one shown.
		if (requestType == 3 && resultObject != null && Integer.valueOf(200).equals(resultObject[1])
				&& resultObject[0] != null) {
			updateBalance((UserProfile) resultObject[0]);
		}
	}

	/**
	 * Feeds every event to SwipeBackUtils and always returns true, consuming touches on the
	 * layout. Example: down at raw X 100, move to 260 gives length 160, which finishes the screen
	 * if velocity exceeds 200; a move to 240 (length 140) does not.
	 */
	@OnTouch(R.id.layoutMine)
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SwipeBackUtils.addMotionEvent(event);
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				// Release happens on ACTION_UP, but the finish check runs only during moves.
				SwipeBackUtils.release();
				break;
			case MotionEvent.ACTION_MOVE:
				touchCurrentX = event.getRawX();
				int moveLength = (int) (touchCurrentX - touchDownX);
				int horizontalVelocity = SwipeBackUtils.getHorizontalVelocity();
				if(moveLength > 150 && horizontalVelocity > 200){
					finish();
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}
				break;
		}
		return true;
	}
}
