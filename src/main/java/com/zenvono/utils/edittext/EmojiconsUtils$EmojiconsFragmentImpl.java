/*
 * Emoji fragment whose attach step silently swallows any Exception thrown by the parent onAttach.
 */
package com.zenvono.utils.edittext;

import android.app.Activity;

import com.rockerhieu.emojicon.EmojiconsFragment;

/**
 * 优化控件的异常处理
 */
public class EmojiconsUtils$EmojiconsFragmentImpl extends EmojiconsFragment {
	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
		} catch (Exception e) {
		}
	}
}
