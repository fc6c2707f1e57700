/*
 * Message-driven controller for one WaitDialog: what 1 shows the dialog with the message resource
 * in arg1, and 2 and 3 dismiss it. showDelayed queues the show together with a timeout dismiss,
 * and cancel marks queued shows as skipped and queues a dismiss.
 */
package com.zenvono.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

/**
 * Shows a loading dialog if a certain amount of time has passed.
 */
public class WaitingDialogHandler extends Handler {
	
	
	
	Context context;
	/**
	 * The timeout dismiss fires 180000 ms, three minutes, after showDelayed.
	 */
	long timeoutMs = 180000;
	Resources resources;
	boolean cancelled = false;
	WaitDialog dialog;

	public WaitingDialogHandler(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// The cancelled flag lets cancel suppress a show message that is still queued.
			if (!cancelled) {
				showDialog(msg.arg1);
			}
		} else if (msg.what == 2) {
			dismissDialog();
		} else if (msg.what == 3) {
			// Timeout reached
			dismissDialog();
		} else {
			super.handleMessage(msg);
		}
	}

	public void show(int id) {
		// Waits 500 ms, so work that calls cancel sooner never displays the dialog.
		showDelayed(id, 500);
	}

	public void showDelayed(int id, long delay) {
		cancelled = false;
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = id;
		sendMessageDelayed(msg, delay);
		sendEmptyMessageDelayed(3, timeoutMs);
	}

	public void cancel() {
		cancelled = true;
		sendEmptyMessage(2);
	}

	private void showDialog(int id) {
		// Only one dialog is kept; a newer show replaces the current one.
		if(dialog!=null) {
			dialog.dismiss();
		}
		
		dialog = new WaitDialog(context, true);

		dialog.setMessage(id);
		dialog.show();
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	
	
}
