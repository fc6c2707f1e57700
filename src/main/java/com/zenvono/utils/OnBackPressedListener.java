package com.zenvono.utils;

/**
 * Takes over the back key of an activity that holds it (see GroupInfoActivity).
 */
public interface OnBackPressedListener {
	void onBackPressed();
}
