/*
 * CloudFileManager screen for files the user has shared, with a two-option edit bar: the first
 * option deletes the selected files and the second picks contacts to share them with again.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvono.R;

public class CloudShareActivity extends CloudFileManager {

	public static void start(Context context) {
		Intent it = new Intent(context, CloudShareActivity.class);
		context.startActivity(it);
	}

	@Override
	protected CloudFileManager.Entrance getEntrance() {
		return CloudFileManager.Entrance.SHARE;
	}

	@Override
	protected int getTitleResId() {
		return R.string.action_cloud_share;
	}

	@Override
	protected void prepareSingleEdit() {

		// Only two options are shown, so only optionView1 and optionView2 get text.
		setOptionCount(2);
		optionView1.setText(R.string.cloud_unfollow);
		optionView2.setText(R.string.cloud_share_again);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the options act only in EDIT mode.
		super.onClick(v);
		int id = v.getId();
		if (mode == Mode.EDIT) {
			if (id == R.id.option1) {
				deleteSelectedFiles();
			} else if (id == R.id.option2) {
				pickContactsToShareAgain();
			}
		}
	}
}
