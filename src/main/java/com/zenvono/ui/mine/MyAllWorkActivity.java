/*
 * Shows the user's own work posts in a CircleFragment placed in a container, under a custom action
 * bar with a back button. The fragment is configured by arguments set before its first commit.
 * After recreation, the fragment already restored by the manager is reused rather than added
 * again. Clicks in the emoji picker are routed into the fragment's comment field, and page start
 * and end are reported to the analytics agent in onResume and onPause.
 */
package com.zenvono.ui.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.ui.circle.CircleFragment;

public class MyAllWorkActivity extends SherlockFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private ActionBar actionBar;
	private CircleFragment circleFragment;
	/**
	 * Set from the key_type extra, or 0 when the extra is absent; it stays -1 only when there is
	 * no intent.
	 */
	private int keyType = -1;
	/**
	 * Looked up again on each emoji event, so it follows the fragment's current view.
	 */
	private EditText editText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_all_work_activity);
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		if (getIntent() != null) {
			keyType = getIntent().getIntExtra("key_type", 0);
		}
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setDisplayCircle(false);
		actionBar.setCircleTitleShowOrHidden(false);
		actionBar.setTitle(getString(R.string.my_all_work));
		actionBar.setProgressBarVisibility(View.VISIBLE);
		
		actionBar.setHomeAction(new ActionBar.CustomAddButton(R.drawable.ic_launcher__back) {

			@Override
			public void performAction(View v) {
				finish();
			}

		});
		// When the activity is recreated, the fragment manager has already restored the fragment,
		// so it is reused and no second copy is added.
		if (getSupportFragmentManager().findFragmentById(R.id.all_work_my_work_container) instanceof CircleFragment) {
			circleFragment = (CircleFragment) getSupportFragmentManager().findFragmentById(R.id.all_work_my_work_container);
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		circleFragment = new CircleFragment();
		ft.add(R.id.all_work_my_work_container, circleFragment);
		Bundle arg = new Bundle();
		// The arguments are attached before commit so the fragment has them when it is created.
		// They keep the fragment from changing the activity's title and pass the numeric mode
		// codes 4 and 5.
		arg.putBoolean(CircleFragment.UPDATE_ACTIONBAR_TITLE, false);
		arg.putInt(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 4);
		arg.putInt(CircleFragment.KEY_IS_MY_PUBLISH_OR_OPINION, 5);
		circleFragment.setArguments(arg);
		ft.commit();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计代码
		MobclickAgent.onPageEnd("MyAllWorkActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计代码
		MobclickAgent.onPageStart("MyAllWorkActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		if (circleFragment != null) {
			// If circleFragment is null, the field found on an earlier event is used.
			editText = (EmojiconEditText) circleFragment.getView().findViewById(R.id.circle_comment);
		}
		EmojiconsFragment.input(editText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		if (circleFragment != null) {
			editText = (EmojiconEditText) circleFragment.getView().findViewById(R.id.circle_comment);
		}
		// No comment field has been found yet, so there is nothing to delete from.
		if (editText == null) {
			return;
		}
		EmojiconsFragment.backspace(editText);
	}

}
