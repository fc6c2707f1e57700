package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvono.R;

/**
 * All files of the user's cloud disk. Its edit options are download offline, send to contact,
 * share with users or groups, and delete.
 */
public class CloudAllActivity extends CloudFileManager {

	public static void start(Context context) {
		context.startActivity(new Intent(context, CloudAllActivity.class));
	}

	public static void startPick(Activity context, int request) {
		final Intent it = new Intent(context, CloudAllActivity.class);
		it.putExtra("MODE", Mode.PICK);
		context.startActivityForResult(it, request);
	}

	public static void startPickSingle(Activity context, int request) {
		final Intent it = new Intent(context, CloudAllActivity.class);
		it.putExtra("MODE", Mode.PICK_SINGLE);
		context.startActivityForResult(it, request);
	}

	@Override
	protected CloudFileManager.Entrance getEntrance() {
		return CloudFileManager.Entrance.CLOUD;
	}

	@Override
	protected int getTitleResId() {
		return R.string.action_cloud_all;
	}

	@Override
	protected void prepareSingleEdit() {
		// The four options match option1 to option4 handled in onClick.
		setOptionCount(4);
		optionView1.setText(R.string.down_offline);
		optionView2.setText(R.string.send_contact);
		optionView3.setText(R.string.cloud_share);
		optionView4.setText(R.string.cloud_delete);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (mode == Mode.EDIT) {
			if (id == R.id.option1) {
				downloadSelected();
			} else if (id == R.id.option2) {
				pickContactsToSend();
			} else if (id == R.id.option3) {
				pickContactsToShare();
			} else if (id == R.id.option4) {
				confirmDelete();
			}
		}
	}
}
