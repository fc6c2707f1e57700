/*
 * Binds remote school search results into rows that each have an add button. Both the list and
 * drop-down binding paths go through bindSchool. bindSchool stores the row's school on the button
 * and attaches one shared SearchRemoteSchoolAdapter$1 listener to it. initView caches the button
 * view so binding can find it by its id.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.ui.near.Schools;
import com.zenvono.ui.near.SearchRemoteSchoolActivity;

import java.util.List;

public class SearchRemoteSchoolAdapter extends SearchResultAdapter {
	/**
	 * Null until setActivity is called; the click handler then skips reloading.
	 */
	SearchRemoteSchoolActivity activity;

	public SearchRemoteSchoolAdapter(Context context, List results) {
		super(context, results, R.layout.search_remote_school_view);
	}

	public void setActivity(SearchRemoteSchoolActivity activity) {
		this.activity = activity;
	}
	protected void bindSchool(View view, Schools school) {
		super.bindDropDownView(view, school);
		// Expects the button stored as a tag under its own id, which relies on initView's
		// cacheViewById call having run for this row.
		View btn = (View)view.getTag(R.id.school_add_btn);
		// The shared listener learns which school to add only from this tag, so rebinding a
		// recycled row must overwrite it.
		btn.setTag(school);
		btn.setOnClickListener(clickListener);
	}
	android.view.View.OnClickListener clickListener = new SearchRemoteSchoolAdapter$1(this);

	@Override
	protected void bindDropDownView(View view, ISearchResult school) {
		bindSchool(view, (Schools) school);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		cacheViewById(view, R.id.school_add_btn);
	}

	@Override
	protected void bindView(View view, Object school) {
		bindSchool(view, (Schools) school);
		
	}
}
