package com.zenvono.ui.messages.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches contacts, groups, public accounts and message records at once for the typed text. Each
 * area with hits gets a section of at most its display limit; a section with more hits offers
 * "more", which opens MixedSearchMoreResultActivity.
 */
public class MixedSearchActivity extends SherlockFragmentActivity {

	EditText searchEdit;
	ListView listView;
	TextView emptyView;
	MixedSearchAdapter adapter;

	public static void launch(Context context) {
		if (context != null) {
			context.startActivity(new Intent(context, MixedSearchActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixed_search);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.message_search);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.title_back));
		searchEdit = (EditText) findViewById(R.id.search_edit);
		listView = (ListView) findViewById(R.id.list_view);
		emptyView = (TextView) findViewById(R.id.search_empty);
		adapter = new MixedSearchAdapter(this);
		listView.setAdapter(adapter);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
	}

	/**
	 * Runs the four queries for the text and shows the areas that have hits. Each query asks for
	 * one row more than the area shows, so the section knows whether to offer "more". An empty
	 * text clears the list.
	 */
	void search(String text) {
		String query = text.trim();
		List<Pair<SearchArea, List<MixedSearchResult>>> results = new ArrayList<Pair<SearchArea, List<MixedSearchResult>>>();
		if (!TextUtils.isEmpty(query)) {
			for (SearchArea area : SearchArea.values()) {
				Cursor cursor = query(area, query, area.displayLimit + 1);
				if (cursor == null) {
					continue;
				}
				try {
					List<MixedSearchResult> hits = new ArrayList<MixedSearchResult>();
					while (cursor.moveToNext()) {
						hits.add(MixedSearchResult.fromCursor(cursor, area));
					}
					if (!hits.isEmpty()) {
						results.add(new Pair<SearchArea, List<MixedSearchResult>>(area, hits));
					}
				} finally {
					cursor.close();
				}
			}
		}
		adapter.setSearchResults(query, results);
		emptyView.setVisibility(!TextUtils.isEmpty(query) && results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private Cursor query(SearchArea area, String query, int limit) {
		switch (area) {
		case CONTACTS:
			return MixedSearchHelper.queryContacts(this, query, limit);
		case GROUP:
			return MixedSearchHelper.queryGroups(this, query, limit);
		case PUBLIC_ACCOUNT:
			return MixedSearchHelper.queryPublicAccounts(this, query, limit);
		case MESSAGE_RECORD:
			return MixedSearchHelper.queryMessages(this, query, limit);
		default:
			return null;
		}
	}
}
