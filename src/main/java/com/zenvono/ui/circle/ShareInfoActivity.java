/*
 * Hosts the share-info fragment and routes back presses and emoji-picker events to it. An open
 * edit layout in the fragment takes priority over leaving the screen. Emoji taps and backspaces
 * act on the et_send_content field found in this activity's view tree.
 */
package com.zenvono.ui.circle;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenvono.R;
import com.zenvono.utils.Log;

/**
 * 分享信息 Activity <br/>
 * 
 */
public class ShareInfoActivity extends SherlockFragmentActivity 
implements OnEmojiconClickedListener, 
OnEmojiconBackspaceClickedListener {
	private static final String THIS_FILE = "ShareInfoActivity";
	/**
	 * Null if the layout holds no fragment with that id; each handler below checks it before
	 * acting.
	 */
	private ShareInfoFragment mShareInfoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_info_activity);
		// 获取fragment对象进行通信
		mShareInfoFragment = (ShareInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.share_info_fragment);
	}

	// hide the edit layout if shown, otherwise default back handling
	@Override
	public void onBackPressed() {
		if (mShareInfoFragment != null && mShareInfoFragment.mScrollingHelper != null
				&& mShareInfoFragment.mScrollingHelper
						.isEditTextLayoutShow()) {
			mShareInfoFragment.mScrollingHelper
					.setEditTextLayoutShow(false);
		} else {
			try {
				// Exceptions from the default back handling are logged instead of propagating out
				// of the activity.
				super.onBackPressed();
			} catch (Exception e) {
				Log.error(THIS_FILE, "onBackPressed", e);
			}
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// The guard checks only the fragment; the edit text itself is looked up by id on each tap.
		if (mShareInfoFragment != null) {
			// 进行删除操作
			EmojiconsFragment.backspace((EmojiconEditText) findViewById(R.id.et_send_content));
		} 
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// 表情添加
		if (mShareInfoFragment != null) {
			// 进行添加操作
			EmojiconsFragment.input(
					(EmojiconEditText) findViewById(R.id.et_send_content),
							emojicon);
		}
	}
}
