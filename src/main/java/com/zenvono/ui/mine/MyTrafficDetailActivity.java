/*
 * Two-tab pager of CircleFragment lists chosen by the "key_type" intent extra, built the same way
 * as MyPublishOrOpinionActivity but without the action bar's circle button. onCreate reads the
 * type, fills the titles and installs MyTrafficDetailPagerAdapter, then attaches the tab indicator
 * with MyTrafficDetailPageChangeListener. The adapter stores the fragments it creates in
 * firstFragment and secondFragment. The listener updates isFirstPageSelected, which the emoji
 * handlers use to send input to the visible tab's field.
 */
package com.zenvono.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.viewpagerindicator.CommTabPageIndicator;
import com.zenvono.R;
import com.zenvono.ui.circle.CircleFragment;

public class MyTrafficDetailActivity extends SherlockFragmentActivity implements OnEmojiconClickedListener,
		OnEmojiconBackspaceClickedListener {
	CommTabPageIndicator tabIndicator;
	MyViewPager viewPager;
	CircleFragment firstFragment;
	CircleFragment secondFragment;
	private ActionBar actionBar;
	int currentPage = 0;
	String pageTitles[] = null;
	int pageType = -1;
	/**
	 * Starts true because the pager opens on position 0. It is flipped by
	 * MyTrafficDetailPageChangeListener.
	 */
	boolean isFirstPageSelected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_viewpager_tabpager);
		// The type must be read first, because initViews switches on pageType to fill pageTitles,
		// which the adapter needs for its page count.
		readIntentType();
		initViews();
		setupViewPager();
	}

	private void initViews() {
		tabIndicator = (CommTabPageIndicator) findViewById(R.id.common_tab_indicator);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		viewPager = (MyViewPager) findViewById(R.id.common_view_pager);

		// Only types 1, 2 and 3 produce titles. For any other value pageTitles stays null, the
		// adapter reports zero pages, and no action-bar title is set.
		switch (pageType) {
		case 1:
			pageTitles = new String[] { getString(R.string.cm_flow_detail), getString(R.string.cm_used_flow) };
			actionBar.setTitle(getString(R.string.work));
			break;
		case 2:
			pageTitles = new String[] { getString(R.string.work_challenge), getString(R.string.work_reply) };
			actionBar.setTitle(getString(R.string.work_challenge_and_reply));
			break;
		case 3:
			pageTitles = new String[] { getString(R.string.cm_my_fans), getString(R.string.cm_my_attention) };
			actionBar.setTitle(getString(R.string.attention_to_remind));
			break;
		default:
			break;
		}

		actionBar.setHomeAction(new MyTrafficDetailBackAction(this, R.drawable.pic_back));
		viewPager.setAdapter(new MyTrafficDetailPagerAdapter(this, getSupportFragmentManager()));
	}

	private void readIntentType() {
		if (getIntent() != null) {
			// The value is -1 when the extra is missing, which falls to the default branch in
			// initViews.
			pageType = getIntent().getIntExtra("key_type", -1);
		}
	}

	private void setupViewPager() {
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new MyTrafficDetailPageChangeListener(this));
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconEditText editText = null;
		// The visible tab's fragment is chosen by isFirstPageSelected. If the adapter has not
		// created it yet, editText stays null.
		if (firstFragment != null && isFirstPageSelected) {
			editText = (EmojiconEditText) firstFragment.getView().findViewById(R.id.inputview);
		} else if (secondFragment != null && !isFirstPageSelected) {
			editText = (EmojiconEditText) secondFragment.getView().findViewById(R.id.inputview);
		}
		if (editText == null) {
			return;
		}
		EmojiconsFragment.backspace(editText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconEditText editText = null;

		if (firstFragment != null && isFirstPageSelected) {
			editText = (EmojiconEditText) firstFragment.getView().findViewById(R.id.inputview);
		} else if (secondFragment != null && !isFirstPageSelected) {
			editText = (EmojiconEditText) secondFragment.getView().findViewById(R.id.inputview);
		}
		// The emoji is dropped when no input field was found.
		if (editText == null) {
			return;
		}
		EmojiconsFragment.input(editText, emojicon);
	}

}
