/*
 * Shows a two-tab pager of CircleFragment lists, with titles and data type picked by the
 * "key_type" intent extra (1, 2 or 3). It also sends emoji-keyboard clicks into the input field of
 * whichever tab is showing. onCreate reads the extra, then builds the views and installs
 * MyPublishOrOpinionPagerAdapter, then links the tab indicator to
 * MyPublishOrOpinionPageChangeListener. The adapter and the listener write into this activity's
 * package-private fields: the adapter fills publishFragment and opinionFragment, and the listener
 * keeps isFirstPageSelected and currentPage up to date. The action bar's circle button opens
 * WriteShareActivity with the same type.
 */
package com.zenvono.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.OnCircleClickListener;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.viewpagerindicator.CommTabPageIndicator;
import com.zenvono.R;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.circle.WriteShareActivity;

public class MyPublishOrOpinionActivity extends SherlockFragmentActivity implements OnCircleClickListener,
		OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener {
	CommTabPageIndicator tabIndicator;
	MyViewPager viewPager;
	CircleFragment publishFragment;
	CircleFragment opinionFragment;
	private ActionBar actionBar;
	/**
	 * Set by the page-change listener only when a swipe settles to idle.
	 */
	int currentPage = 0;
	String pageTitles[] = null;
	int pageType = 0;
	/**
	 * Starts true because the pager opens on position 0, and the emoji handlers use it to choose
	 * which tab's input field to edit.
	 */
	boolean isFirstPageSelected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_viewpager_tabpager);
		// The type must be read before initViews, because initViews switches on pageType to fill
		// pageTitles, and the adapter takes its page count from pageTitles.
		readIntentType();
		initViews();
		// The indicator is attached only after initViews has given the pager its adapter.
		setupViewPager();
	}

	private void initViews() {
		tabIndicator = (CommTabPageIndicator) findViewById(R.id.common_tab_indicator);
		viewPager = (MyViewPager) findViewById(R.id.common_view_pager);
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.removeAllActions();
		actionBar.setDisplayTitleEnabled(true);

		actionBar.setDisplayCircle(true);
		actionBar.setCircleTitleShowOrHidden(false);
		actionBar.setOnCircleClickListener(this);
		actionBar.setCircleNewImg(R.drawable.emoji_recent);

		actionBar.setProgressBarVisibility(View.VISIBLE);

		// Only types 1, 2 and 3 produce titles. For any other value pageTitles stays null, the
		// adapter reports zero pages, and no action-bar title is set.
		switch (pageType) {
		case 1:
			pageTitles = new String[] { getString(R.string.work_praise), getString(R.string.work_comment) };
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

		actionBar.setHomeAction(new MyPublishOrOpinionBackAction(this, R.drawable.pic_back));
		viewPager.setAdapter(new MyPublishOrOpinionPagerAdapter(this, getSupportFragmentManager()));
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
		tabIndicator.setOnPageChangeListener(new MyPublishOrOpinionPageChangeListener(this));
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconEditText editText = null;
		// The visible tab's fragment is chosen by isFirstPageSelected. If the adapter has not
		// created that fragment yet, editText stays null and the key press is dropped.
		if (publishFragment != null && isFirstPageSelected) {
			editText = (EmojiconEditText) publishFragment.getView().findViewById(R.id.inputview);
		} else if (opinionFragment != null && !isFirstPageSelected) {
			editText = (EmojiconEditText) opinionFragment.getView().findViewById(R.id.inputview);
		}
		if (editText == null) {
			return;
		}
		EmojiconsFragment.backspace(editText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconEditText editText = null;

		// The tab is chosen the same way as in onEmojiconBackspaceClicked, from
		// isFirstPageSelected and whichever fragment the adapter has created.
		if (publishFragment != null && isFirstPageSelected) {
			editText = (EmojiconEditText) publishFragment.getView().findViewById(R.id.inputview);
		} else if (opinionFragment != null && !isFirstPageSelected) {
			editText = (EmojiconEditText) opinionFragment.getView().findViewById(R.id.inputview);
		}
		EmojiconsFragment.input(editText, emojicon);
	}

	@Override
	public void onNewCircleClick() {
		openWriteShare();
	}

	@Override
	public void onCircleTitleClick() {
	}
	
	private void openWriteShare() {
		Intent intent = new Intent(this, WriteShareActivity.class);
		// The value 4 matches the KEY_IS_WORK_OR_CIRCLE the adapter gives both tabs. CIRCLE_TYPE
		// carries the raw pageType, which is -1 when the intent had no type.
		intent.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 4);
		intent.putExtra(CircleFragment.CIRCLE_TYPE, pageType);
		startActivity(intent);
	}
}
