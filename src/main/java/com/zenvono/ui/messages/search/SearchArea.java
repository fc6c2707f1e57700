package com.zenvono.ui.messages.search;

import com.zenvono.R;

/**
 * The parts the mixed search looks in, in the order their sections are shown. titleRes is the
 * section title; displayLimit is how many hits the section shows before it offers "more".
 */
public enum SearchArea {
	CONTACTS(R.string.search_area_contacts, 3),
	GROUP(R.string.search_area_groups, 3),
	PUBLIC_ACCOUNT(R.string.search_area_public_accounts, 3),
	MESSAGE_RECORD(R.string.search_area_messages, 3);

	public final int titleRes;
	public final int displayLimit;

	SearchArea(int titleRes, int displayLimit) {
		this.titleRes = titleRes;
		this.displayLimit = displayLimit;
	}
}
