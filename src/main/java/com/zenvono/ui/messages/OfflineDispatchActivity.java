/*
 * Acts as an invisible step after a forced offline: it clears the offline flag and the sticky
 * offline broadcast, asks for all notifications to be cancelled, finishes itself and opens the
 * login screen with a cleared stack.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.wizards.LoginActivity;

public class OfflineDispatchActivity extends SherlockFragmentActivity {
 public static boolean accountOffline = false;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	accountOffline = false;
	removeStickyBroadcast(new Intent("com.zenvono.service.ACCOUNT_OFF_LINE"));
	sendBroadcast(new Intent("com.zenvono.service.CANCEL_ALL_NOTIFICATIONS"));
	addEntranceActivityName(this.getClass().getSimpleName());
	finish();
	Intent intent = new Intent(this, LoginActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(intent);
}
public static void start(Context context) {
	context.startActivity(createIntent(context));
}

/**
 * NEW_TASK lets start work from a non-activity Context, and CLEAR_TOP closes activities above an
 * existing instance in the task.
 */
public static Intent createIntent(Context context) {
	Intent intent = new Intent(context, OfflineDispatchActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
	return intent;
}
}
