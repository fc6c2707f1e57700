/*
 * Runnable that, when run, dismisses the owner's wait dialog.
 */
package com.zenvono.utils;

class DialogTimeoutTask implements Runnable {
	final CallsUtils utils;

	DialogTimeoutTask(CallsUtils utils) {
		this.utils = utils;
	}

	public void run() {
		this.utils.dismissWaitDialog();
	}
}
