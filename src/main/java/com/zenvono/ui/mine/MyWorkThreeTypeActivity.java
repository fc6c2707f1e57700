package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;
import com.zenvono.remote.flow.Flow;
import com.zenvono.remote.flow.UntreatedCount;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.http.ProcessNotifyInterface;

/**
 * Menu screen with four entries, each opening a list with its own "key_type" value. It also shows
 * three untreated-count badges, cached per user in preferences so the last known numbers appear
 * before the server answers.
 */
public class MyWorkThreeTypeActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;
	private LinearLayout allWorkLayout;
	private LinearLayout publishLayout;
	private LinearLayout opinionLayout;
	private LinearLayout suggestionLayout;

	UntreatedCount.Response untreatedCount = null;

	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_work_three_type_layout);
		initViews();
		loadUserName();
		bindClicks();
	}

	private void initViews() {
		allWorkLayout = (LinearLayout) findViewById(R.id.all_work_btn_layout);
		publishLayout = (LinearLayout) findViewById(R.id.publish_btn_layout);
		opinionLayout = (LinearLayout) findViewById(R.id.opinion_btn_layout);
		suggestionLayout = (LinearLayout) findViewById(R.id.suggestion_btn_layout);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setTitle(R.string.my_work);
		actionBar.setHomeAction(new BackToMainTabAction());
	}

	private void loadUserName() {
		if (getIntent() != null) {
			// If the extra is absent, userName stays null and the preference keys end in "null",
			// so all such sessions share one cache.
			userName = getIntent().getStringExtra("key_user_name");
		}
	}

	private void bindClicks() {
		allWorkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWorkThreeTypeActivity.this,
						MyAllWorkActivity.class);
				// The entries pass 4 (all), 3 (publish), 2 (opinion) and 1 (suggestion); each
				// value must stay distinct.
				intent.putExtra("key_type", 4);
				startActivity(intent);
			}
		});

		publishLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWorkThreeTypeActivity.this,
						MyPublishOrOpinionActivity.class);
				intent.putExtra("key_type", 3);
				startActivity(intent);
			}
		});

		opinionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWorkThreeTypeActivity.this,
						MyPublishOrOpinionActivity.class);
				intent.putExtra("key_type", 2);
				startActivity(intent);
			}
		});

		suggestionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWorkThreeTypeActivity.this,
						MyPublishOrOpinionActivity.class);
				intent.putExtra("key_type", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cached counts are shown first so badges appear at once; the server response then
		// overwrites both the badges and the cache.
		restoreApprovalCount();
		restoreCmdCount();
		restoreLogCount();
		loadUntreatedCounts();
	}

	private void loadUntreatedCounts() {
		Flow.requestDefault(MyWorkThreeTypeActivity.this, new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String content) {
				// An empty body, a failed parse or a failure callback leaves the cached badges as
				// they are.
				if (!TextUtils.isEmpty(content)) {
					untreatedCount = UntreatedCount.parseResponse(content);
					if (untreatedCount != null) {
						showApprovalCount(untreatedCount.approve);
						showCmdCount(untreatedCount.cmd);
						showLogCount(untreatedCount.log);
					}
				}
			}

			@Override
			public void onFailure(int statusCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {

			}
		});
	}

	private void saveApprovalCount(long count) {
		// Keyed by user, e.g. "work_approval_count_" plus the user name, so accounts keep separate
		// counts.
		PreferencesWrapper.getInstance(MyWorkThreeTypeActivity.this).setLong(
				"work_approval_count_" + userName, count);
	}

	private void restoreApprovalCount() {
		long count = PreferencesWrapper.getInstance(MyWorkThreeTypeActivity.this)
				.getLong("work_approval_count_" + userName);
		// A zero cached count leaves the badge untouched here.
		if (count > 0) {
			showApprovalCount(count);
		}
	}

	private void saveCmdCount(long count) {
		PreferencesWrapper.getInstance(MyWorkThreeTypeActivity.this).setLong(
				"work_cmd_count_" + userName, count);
	}

	private void restoreCmdCount() {
		long count = PreferencesWrapper.getInstance(MyWorkThreeTypeActivity.this).getLong(
				"work_cmd_count_" + userName);
		if (count > 0) {
			showCmdCount(count);
		}
	}

	private void saveLogCount(long count) {
		PreferencesWrapper.getInstance(MyWorkThreeTypeActivity.this).setLong(
				"work_log_count_" + userName, count);
	}

	private void restoreLogCount() {
		long count = PreferencesWrapper.getInstance(MyWorkThreeTypeActivity.this).getLong(
				"work_log_count_" + userName);
		if (count > 0) {
			showLogCount(count);
		}
	}

	/**
	 * Counts above 99 show as "99+" (150 → "99+", 42 → "42"); zero or less hides the badge. The
	 * count is saved even when zero, so a cleared count is not restored on the next resume.
	 */
	final void showApprovalCount(long count) {
		TextView cmd_count_text_one = (TextView) findViewById(R.id.cmd_count_text_one);

		// Made visible first so a badge hidden by an earlier zero reappears once the count turns
		// positive.
		cmd_count_text_one.setVisibility(View.VISIBLE);

		if (count > 0) {
			if (count > 99) {
				cmd_count_text_one.setText("99+");
			} else {
				cmd_count_text_one.setText(String.valueOf(count));
			}
		} else {
			cmd_count_text_one.setVisibility(View.GONE);
		}

		saveApprovalCount(count);
	}

	/**
	 * Same rules as showApprovalCount, for the second badge and the cmd key.
	 */
	final void showCmdCount(long count) {
		TextView cmd_count_text_two = (TextView) findViewById(R.id.cmd_count_text_two);

		cmd_count_text_two.setVisibility(View.VISIBLE);

		if (count > 0) {
			if (count > 99) {
				cmd_count_text_two.setText("99+");
			} else {
				cmd_count_text_two.setText(String.valueOf(count));
			}
		} else {
			cmd_count_text_two.setVisibility(View.GONE);
		}

		saveCmdCount(count);
	}

	/**
	 * Same rules as showApprovalCount, for the third badge and the log key.
	 */
	final void showLogCount(long count) {
		TextView cmd_count_text_three = (TextView) findViewById(R.id.cmd_count_text_three);

		cmd_count_text_three.setVisibility(View.VISIBLE);

		if (count > 0) {
			if (count > 99) {
				cmd_count_text_three.setText("99+");
			} else {
				cmd_count_text_three.setText(String.valueOf(count));
			}
		} else {
			cmd_count_text_three.setVisibility(View.GONE);
		}

		saveLogCount(count);
	}

	private class BackToMainTabAction extends AbstractAction {

		public BackToMainTabAction() {
			super(R.drawable.actionbar_back_button);
		}

		@Override
		public void performAction(View view) {
			finish();
		}

	}

	public static void start(Context context, String userName) {
		Intent intent = new Intent(context, MyWorkThreeTypeActivity.class);
		intent.putExtra("key_user_name", userName);
		context.startActivity(intent);
	}
}
