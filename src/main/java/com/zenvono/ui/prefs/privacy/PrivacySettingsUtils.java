/*
 * Holds the preference keys and helpers for the privacy lock pattern. A pattern is encoded as one
 * byte per cell and stored as the password string, and checking compares encodings.
 * LockPatternActivity is started with request code 3 for setup, answered through
 * dispatchActivityResult, or with request code 2 for confirmation, answered through
 * handleLockPatternResult. A ready flag on MyApplication records that the pattern was passed,
 * which suppresses further confirmation until resetPatternUnlocked clears it.
 */
package com.zenvono.ui.prefs.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvono.MyApplication;
import com.zenvono.utils.PreferencesProviderWrapper;
import com.zenvono.utils.PreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingsUtils {
	public static final String PREF_AUTO_SHOW_DETAIL = "privacy_show_txt_msg_detail";
	public static final String PREF_LOCK_PATTERN = "privacy_turn_on_lock_pattern";
	public static final String PREF_LOCK_PATTERN_PASSWORD = "privacy_pattern_pwd";
	
	public static interface ActivityResultCallback {
		void onOk2();
		void onCanceled2();
	}
	

	
	/**
	 * Inverse of encodePattern: each byte b is a cell index giving row b/3 and column b%3, so 5
	 * gives row 1, column 2. A null string throws.
	 */
	public static List<LockPatternView.Cell> parsePattern(String s) {
		List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
		byte[] bytes = s.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			pattern.add(LockPatternView.Cell.of(b/3, b%3));
		}
		
		return pattern;
	}
	/**
	 * Each cell becomes one byte, row*3+column, in pattern order, so cell (2,0) becomes 6; a null
	 * list gives the empty string.
	 */
	public static String encodePattern(List<LockPatternView.Cell> pattern) {
		String result = "";
		if (pattern != null) {
			byte[] bytes = new byte[pattern.size()];
			for (int i = 0; i < bytes.length; i++) {
				LockPatternView.Cell t = pattern.get(i);
				bytes[i] = (byte) (t.getRow() * 3 + t.getColumn());
			}
			result = new String(bytes);
		}
		return result;
	}
	
	public static boolean checkPattern(Context context, List<LockPatternView.Cell> pattern) {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(context);
		String pwd = prefs.getString(PREF_LOCK_PATTERN_PASSWORD);
		// An empty or unset stored password never matches, so nothing passes until a pattern has
		// been saved.
		if (!TextUtils.isEmpty(pwd) && pwd.equals(encodePattern(pattern))) {
			return true;
		}
		
		return false;
	}
	
	public static void savePattern(Context context, List<LockPatternView.Cell> pattern) {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(context);
		prefs.setString(PREF_LOCK_PATTERN_PASSWORD, encodePattern(pattern));
	}
	
	public static boolean isLockPatternSupported() {
		return true;
	}
	
	public static void confirmLockPatternIfNeeded(final Activity activity) {
		MyApplication app = (MyApplication)activity.getApplication();
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(activity);
		boolean enableLockPattern = prefs.getBoolean(PREF_LOCK_PATTERN);
		String password = prefs.getString(PREF_LOCK_PATTERN_PASSWORD);
		// Confirmation is started only when the lock is on, a password exists and the app is not
		// yet ready; request code 2 routes the answer to handleLockPatternResult.
		boolean turnOnLockPattern = enableLockPattern && !TextUtils.isEmpty(password);
		if (!app.isReady() && turnOnLockPattern ) {
			Intent intent = new Intent(activity, LockPatternActivity.class);
			intent.putExtra("to_confirm_lock_pattern", true);
			activity.startActivityForResult(intent, 2);
		}
	}
	
	public static void openLockPattern(Activity activity, boolean setting) {
		Intent intent = new Intent(activity, LockPatternActivity.class);
		intent.putExtra("to_confirm_lock_pattern", false);
		// Setup uses request code 3 so its result reaches dispatchActivityResult; otherwise the
		// screen starts in a new task with no result expected.
		if (setting) {
			activity.startActivityForResult(intent, 3);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
	
	public static void startForgetPatternPwd(Activity activity) {
		// The calling activity reports RESULT_OK and finishes before the forgot-password screen
		// starts in a new task.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		
		Intent intent = new Intent(activity, ForgetPatternPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	/**
	 * Forwards the result of the lock pattern setup request to the callback.
	 * @see PrivacyMainActivity#onActivityResult(int, int, Intent)
	 */
	public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, ActivityResultCallback callback) {
		// Other request codes, results other than OK or CANCELED, and a null callback are all
		// ignored.
		if (requestCode == 3 && callback != null) {
			if (resultCode == Activity.RESULT_OK) {
				callback.onOk2();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callback.onCanceled2();
			}
		}
	}
	
	public static void handleLockPatternResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// After a confirmed pattern, the activity finishes only if the app is still not marked
		// ready.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			MyApplication app = (MyApplication)activity.getApplication();
			if (!app.isReady()) {
				activity.finish();
			}
		}
	}
	
	public static void resetPatternUnlocked(Activity activity) {
		MyApplication app = (MyApplication)activity.getApplication();
		// Clearing the flag makes the next confirmLockPatternIfNeeded ask again while the lock is
		// on.
		app.setReady(false);
	}
	
	public static boolean isShowTxtMsgDetail(Context context) {
		// Reads through PreferencesProviderWrapper, not the PreferencesWrapper used by the rest of
		// this class.
		PreferencesProviderWrapper prefs = new PreferencesProviderWrapper(context);
		return prefs.getPreferenceBooleanValue(PREF_AUTO_SHOW_DETAIL);
	}

}
