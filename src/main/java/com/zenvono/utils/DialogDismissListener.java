/*
 * Runs when the registration wait dialog closes. It stops watching account status and tells the
 * caller the dialogs are finished. If the account is now registered and this wait has not already
 * started a call, it starts one through CallsUtils.startCall; the shared AtomicBoolean records
 * that.
 */
package com.zenvono.utils;

import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;

import com.zenvono.api.SipProfile;
import com.zenvono.utils.CallsUtils.AllDialogFinishedAction;
import com.zenvono.utils.CallsUtils.RegisteredHolder;

import java.util.concurrent.atomic.AtomicBoolean;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final AtomicBoolean handled;
	final String callee;
	final Bundle options;
	final AllDialogFinishedAction action;
	final ContentObserver observer;
	final CallsUtils utils;

	DialogDismissListener(CallsUtils utils, ContentObserver observer,
			AllDialogFinishedAction action, AtomicBoolean atomicBoolean,
			String callee, Bundle options) {
		this.utils = utils;
		this.observer = observer;
		this.action = action;
		this.handled = atomicBoolean;
		this.callee = callee;
		this.options = options;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unregistering again is harmless when the observer has already removed itself.
		if (utils.context != null) {
			utils.context.getContentResolver().unregisterContentObserver(this.observer);
		}
		if (this.action != null) {
			action.onAllDialogsFinished();
		}
		// The flag is set before startCall, so a second dismissal cannot start a second call;
		// startCall's own 3 s guard still applies.
		if (!handled.get()) {
			RegisteredHolder holder = this.utils.getRegisteredHolder();
			if (holder.registered) {
				this.handled.set(true);
				long accountId = SipProfile.getProfileAccountId(utils.context);
				CallsUtils.startCall(callee, accountId, utils.context, options);
			}
		}
	}
}
