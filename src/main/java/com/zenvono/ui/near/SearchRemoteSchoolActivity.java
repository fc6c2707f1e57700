/*
 * Search screen that looks schools up by name through Shop.searchSchoolByName and lists them in a
 * SearchRemoteSchoolAdapter. search returns the remote result, and onSearchResult casts its object
 * argument to a List for showSearchResults.
 */
package com.zenvono.ui.near;

import android.content.Context;

import com.zenvono.R;
import com.zenvono.remote.shop.Shop;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.ui.contacts.BasicSearchActivity;
import com.zenvono.ui.near.newsview.SearchRemoteSchoolAdapter;

import java.util.List;

public class SearchRemoteSchoolActivity extends BasicSearchActivity {

	@Override
	protected SearchResultAdapter createAdapter(Context context) {
		SearchResultAdapter adapter = createRemoteAdapter(context);
		return adapter;
	}
	

	@Override
	protected int getTitleResId() {
		return R.string.search_school_title;
	}
	

	@Override
	protected int getEmptyResId() {
		return R.string.search_school_result_empty;
	}

	protected SearchRemoteSchoolAdapter createRemoteAdapter(Context context) {
		// Starts with no items; setActivity links the adapter back to this activity.
		SearchRemoteSchoolAdapter adapter = new SearchRemoteSchoolAdapter(context, null);
		adapter.setActivity(this);
		return adapter;
	}
	
	@Override
	protected Object search(String key) {
		super.search(key);
		// The base class result is discarded; this lookup's result is what the method returns.
		return Shop.searchSchoolByName(context, key);
	};
	
	@Override
	protected void onSearchResult(String arg0, Object arg1) {
		super.onSearchResult(arg0, arg1);
		// The raw cast expects arg1 to be a List; null passes the cast unchanged.
		showSearchResults((List) arg1);
	};
	
	public void loadData() {
		// Reloads by rerunning the base class refresh.
		refresh();
	}

}
