/*
 * CloudFileManager screen for recent cloud files, with a three-option edit bar for offline
 * download, sending to a contact and forwarding. While resumed it listens on the event bus for
 * "recent_data_invalid" and reloads the current page when that event arrives. Static starters open
 * it to browse, or for a result in PICK or PICK_SINGLE mode passed in the MODE extra.
 */
package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvono.R;

import org.droidparts.bus.EventBus;
import org.droidparts.bus.EventReceiver;

public class CloudRecentActivity extends CloudFileManager {

	/**
	 * Reloads whatever event it receives, ignoring its name and data.
	 */
	private EventReceiver dataInvalidReceiver = new EventReceiver() {

		@Override
		public void onEvent(String name, Object data) {
			reloadCurrentPage();
		}
	};

	public static void start(Context context) {
		Intent it = new Intent(context, CloudRecentActivity.class);
		context.startActivity(it);
	}

	@Override
	protected CloudFileManager.Entrance getEntrance() {
		return CloudFileManager.Entrance.RECENT;
	}

	@Override
	protected int getTitleResId() {
		return R.string.action_cloud_recent;
	}

	@Override
	protected void prepareSingleEdit() {

		setOptionCount(3);
		optionView1.setText(R.string.down_offline);
		optionView2.setText(R.string.send_contact);
		optionView3.setText(R.string.forward);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so events sent while the screen is paused
		// are missed.
		EventBus.registerReceiver(dataInvalidReceiver, "recent_data_invalid");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.unregisterReceiver(dataInvalidReceiver);
	}

	public static void startPick(Activity context, int request) {
		final Intent it = new Intent(context, CloudRecentActivity.class);
		it.putExtra("MODE", Mode.PICK);
		context.startActivityForResult(it, request);
	}

	public static void startPickSingle(Activity context, int request) {
		final Intent it = new Intent(context, CloudRecentActivity.class);
		it.putExtra("MODE", Mode.PICK_SINGLE);
		context.startActivityForResult(it, request);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the three options act only in EDIT mode.
		super.onClick(v);
		int id = v.getId();
		if (mode == Mode.EDIT) {
			if (id == R.id.option1) {
				downloadSelected();
			} else if (id == R.id.option2) {
				pickContactsToSend();
			} else if (id == R.id.option3) {
				forwardFiles();
			}
		}
	}
}
