/*
 * Starts the organisation search or the invite-code form with the same request code, REQUEST_JOIN.
 * It closes itself with RESULT_OK when either one reports success, so a sent request unwinds the
 * whole chain of join screens.
 */
package com.zenvono.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvono.R;

/**
 * The way into a class: find the school or organisation and pick one of its classes, or type the
 * class's invite code. The screen closes once a request has gone out.
 */
public class JoinClassSelectActivity extends SimpleActivity {
	/**
	 * This is a shared request code: the organisation search and the class list pass it on
	 * unchanged, so one check in each onActivityResult catches success from any depth.
	 */
	static final int REQUEST_JOIN = 1;

	public static void launch(Context context) {
		Intent intent = new Intent(context, JoinClassSelectActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as the application or a service.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected int getTitleResId() {
		return R.string.join_class_title;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.join_class_select;
	}

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		content.findViewById(R.id.join_search_org).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(JoinClassSelectActivity.this, JoinSearchOrgActivity.class), REQUEST_JOIN);
			}
		});
		content.findViewById(R.id.join_by_invite_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(JoinClassSelectActivity.this, JoinClassApplyActivity.class), REQUEST_JOIN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that was cancelled or failed leaves this screen open.
		if (requestCode == REQUEST_JOIN && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			closeActivity();
		}
	}
}
