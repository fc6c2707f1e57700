/*
 * One-second countdown tick for the get-code button, first posted by startCountdown and then
 * reposting itself on the same button. Each run lowers the shared counter and shows the new value
 * in the label. Once the counter reaches zero, or once countingDown has been cleared elsewhere, it
 * restores the original label, re-enables the button and stops reposting.
 */
package com.zenvono.wizards;

import com.zenvono.R;
import com.zenvono.utils.Log;

import java.util.concurrent.atomic.AtomicInteger;

class RegisterActivity$3 implements Runnable {
	final RegisterActivity activity;
	final AtomicInteger countAtomicInteger;

	RegisterActivity$3(RegisterActivity activity, AtomicInteger countAtomicInteger) {
		this.activity = activity;
		this.countAtomicInteger = countAtomicInteger;
	}

	@Override
	public void run() {
		if (!activity.countingDown.get()) {
			activity.getCodeButton.setText(R.string.acquire_verifycode);
			activity.getCodeButton.setEnabled(true);
		} else {
			int c = countAtomicInteger.decrementAndGet();

			Log.debug(RegisterActivity.TAG, "Count down task: curr=" + c);

			if (c > 0) {
				activity.getCodeButton.setText(activity.getString(R.string.reacquire_verifycode, c));

				activity.getCodeButton.postDelayed(this, 1000);
			} else {
				activity.countingDown.set(false);
				activity.getCodeButton.setText(R.string.acquire_verifycode);
				activity.getCodeButton.setEnabled(true);
			}
		}
	}

}
