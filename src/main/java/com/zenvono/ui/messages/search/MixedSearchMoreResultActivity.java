/*
 * Shows the full result list for one search area. It is started by launch or launchWithUsername,
 * which pass the area, the constraint and an optional username as intent extras. onCreate reads
 * those extras, builds the views and adapter, then starts loader 0. onCreateLoader picks the
 * MixedSearchHelper loader for the area, and onLoadFinished hands the cursor to the adapter.
 * MixedSearchMoreResultActivity$1 handles taps and may start this activity again with a username.
 */
package com.zenvono.ui.messages.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

public class MixedSearchMoreResultActivity extends SherlockFragmentActivity implements
	LoaderCallbacks<Cursor>{
	SearchArea area;
	String searchConstraint;
	/**
	 * Null for area-wide lists; when set, it narrows message results to that conversation partner.
	 */
	String username;
	
	Context context;
	
	ListView listView;
	ActionBar actionBar;
	
	MixedSearchMoreResultAdapter adapter;
	
	AdapterView.OnItemClickListener itemClickListener = new MixedSearchMoreResultActivity$1(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.mixed_search_more_result);
		Intent intent = getIntent();
		// The extras are read before initViews because the title and the adapter are built from
		// area, constraint and username.
		area = (SearchArea) intent.getSerializableExtra("search_area");
		searchConstraint = intent.getStringExtra("search_constraint");
		username = intent.getStringExtra("username");
		initViews();
		// Started after the adapter exists because the loader callbacks write into it.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	void initViews() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		// area must be non-null here; its title follows the search title, as in "<search> -
		// <area>".
		String title = String.format("%s - %s", getString(R.string.message_search), getString(area.titleRes));
		actionBar.setTitle(title);
		actionBar.setHomeAction(new MixedSearchMoreResultActivity$BackToMainTabAction(this));
		listView = (ListView) findViewById(R.id.list_view);
		this.adapter = new MixedSearchMoreResultAdapter(this,area,searchConstraint, username);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		switch (area) {
		case CONTACTS:
			loader = MixedSearchHelper.contactsLoader(this, searchConstraint);
			break;
		case PUBLIC_ACCOUNT:
			loader = MixedSearchHelper.publicAccountsLoader(this, searchConstraint);
			break;
		case GROUP:
			loader = MixedSearchHelper.groupsLoader(this, searchConstraint);
			break;
		case MESSAGE_RECORD:
			// username is passed as the condition, so a null or empty value gives the grouped
			// per-partner query.
			loader = MixedSearchHelper.messagesLoader(this, searchConstraint, username);
			break;
		default:
			break;
		}
		// Null when the constraint is empty or the area matches no case.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		applyCursor(loader, cursor);
	}
	
	public void applyCursor(Loader<Cursor> loader, Cursor curCursor) {
		adapter.changeCursor(curCursor);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaching the cursor stops the list from reading data the loader is about to release.
		adapter.changeCursor(null);
	}
	
	public static void launch(Context context, SearchArea area, String searchConstraint){
		launchWithUsername(context, area, searchConstraint, null);
	}
	
	public static void launchWithUsername(Context context, SearchArea area, String searchConstraint,String userName){
		// With a missing context or area, or an empty constraint, nothing is started and no error
		// is raised.
		if (context == null || area == null || TextUtils.isEmpty(searchConstraint))
			return;
		Intent intent = new Intent(context, MixedSearchMoreResultActivity.class);
		intent.putExtra("search_area", area);
		intent.putExtra("search_constraint", searchConstraint);
		intent.putExtra("username", userName);
		context.startActivity(intent);
	}

}
