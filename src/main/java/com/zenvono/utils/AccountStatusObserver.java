/*
 * Watches account status changes while a call waits for registration; once a change finds the
 * account registered, it unregisters itself and dismisses the wait dialog, which lets the dismiss
 * listener retry the call.
 */
package com.zenvono.utils;

import android.database.ContentObserver;
import android.os.Handler;

import com.zenvono.utils.CallsUtils.RegisteredHolder;

class AccountStatusObserver extends ContentObserver {
	final CallsUtils utils;

	AccountStatusObserver(CallsUtils utils, Handler handler) {
		super(handler);
		this.utils = utils;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		RegisteredHolder holder = this.utils.getRegisteredHolder();
		if (holder.registered) {
			this.utils.context.getContentResolver().unregisterContentObserver(this);
			this.utils.dismissWaitDialog();
		}
	}
}
