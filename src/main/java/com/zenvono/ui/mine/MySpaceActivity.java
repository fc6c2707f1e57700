/*
 * Hosts a single CircleFragment in R.id.container, set up as a space view. It passes the intent's
 * KEY_IS_MY_OR_OTHER_SPACE and PHONE_NUMBER extras to the fragment as arguments. Emoji-keyboard
 * clicks go into that fragment's R.id.inputview field. Page start and end, together with resume
 * and pause, are reported to MobclickAgent analytics.
 */
package com.zenvono.ui.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.ui.circle.CircleFragment;

public class MySpaceActivity extends SherlockFragmentActivity implements OnEmojiconClickedListener,
		OnEmojiconBackspaceClickedListener {
	private CircleFragment circleFragment;
	private int pageType = -1;
	/**
	 * Defaults to -1 when the intent has no KEY_IS_MY_OR_OTHER_SPACE extra, and is then passed to
	 * the fragment as it is.
	 */
	private int spaceMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_space);
		readIntentExtras();
		addCircleFragment();
	}

	private void readIntentExtras() {
		if (getIntent() != null) {
			pageType = getIntent().getIntExtra("key_type", 0);
			spaceMode = getIntent().getIntExtra(CircleFragment.KEY_IS_MY_OR_OTHER_SPACE, -1);
		}
	}

	private void addCircleFragment() {
		// When Android recreates the activity and restores its fragments, the container already
		// holds a CircleFragment. In that case the existing one is reused instead of stacking a
		// second one on top.
		if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof CircleFragment) {
			circleFragment = (CircleFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		circleFragment = new CircleFragment();
		transaction.add(R.id.container, circleFragment);

		Bundle bundle = new Bundle();
		// KEY_IS_WORK_OR_CIRCLE is 3 here, whereas the pager activities use 4.
		bundle.putInt(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3);
		bundle.putInt(CircleFragment.KEY_IS_MY_OR_OTHER_SPACE, spaceMode);
		// The phone number is copied straight from the intent and is null when the extra is
		// absent.
		bundle.putString(CircleFragment.PHONE_NUMBER, getIntent().getStringExtra(CircleFragment.PHONE_NUMBER));
		// Arguments are attached before the transaction is committed, so they are in place before
		// the fragment is attached.
		circleFragment.setArguments(bundle);

		transaction.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the activity pause, the reverse of onResume, so the page
		// session sits inside the activity session.
		MobclickAgent.onPageEnd("MySpaceActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MySpaceActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds the input field found by the most recent emoji event. It is looked up again on each
	 * event while circleFragment is set.
	 */
	private EditText editText = null;

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		if (circleFragment != null) {
			editText = (EmojiconEditText) circleFragment.getView().findViewById(R.id.inputview);
		}
		EmojiconsFragment.input(editText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		if (circleFragment != null) {
			editText = (EmojiconEditText) circleFragment.getView().findViewById(R.id.inputview);
		}
		// With no input field to edit, the backspace is ignored.
		if (editText == null) {
			return;
		}
		EmojiconsFragment.backspace(editText);
	}
}
