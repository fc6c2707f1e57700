/*
 * Runs a search when the button or the keyboard's search key is used, and replaces the result list
 * with the organisations found or with the failure text. Before the first search the empty area
 * shows a hint. A tap on an organisation opens its classes under REQUEST_JOIN, and a RESULT_OK
 * returned from that chain is passed up and closes this screen.
 */
package com.zenvono.ui.classes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.remote.join.Join;
import com.zenvono.remote.join.JoinSearchOrg;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds schools and organisations by name (join3/searchOrg); a tap lists that one's classes.
 */
public class JoinSearchOrgActivity extends SimpleListActivity {

	private EditText searchInput;
	private SearchResultAdapter<JoinSearchOrg.Response> adapter;

	@Override
	protected int getTitleResId() {
		return R.string.join_search_org_title;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.join_search_org;
	}

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		searchInput = (EditText) content.findViewById(R.id.join_search_input);
		adapter = new SearchResultAdapter<JoinSearchOrg.Response>(this, new ArrayList<JoinSearchOrg.Response>());
		setListAdapter(adapter);
		emptyAction.setVisibility(View.GONE);
		// Before any search, the empty area shows how to search.
		emptyPrompt.setText(R.string.join_search_org_hint);
		showEmpty(true);
		content.findViewById(R.id.join_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is consumed. Other editor actions return false and fall
				// through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JoinSearchOrg.Response org = adapter.getItem(position);
				JoinFindClassesActivity.launchForResult(JoinSearchOrgActivity.this, org.name,
						JoinClassSelectActivity.REQUEST_JOIN);
			}
		});
	}

	void search() {
		String name = searchInput.getText().toString().trim();
		// An empty or all-space query does nothing: no request is sent and the keyboard stays up.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		// Hiding the keyboard lets the results below be seen.
		InputMethodUtils.hideSoftInput(this, searchInput);
		JoinSearchOrg.Request request = new JoinSearchOrg.Request();
		request.name = name;
		actionBar.setProgressBarVisibility(View.VISIBLE);
		Join.searchOrg(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
				List<JoinSearchOrg.Response> orgs = JoinSearchOrg.parseList(json);
				adapter.setItems(orgs);
				// Once a search has been answered, an empty list shows the none-found text rather
				// than the starting hint.
				emptyPrompt.setText(R.string.join_search_org_none);
				showEmpty(orgs == null || orgs.isEmpty());
			}

			@Override
			public void onFailure(int statusCode) {
				// Replaces an earlier search's results, so they are not left beside the failure
				// text.
				adapter.setItems(null);
				emptyPrompt.setText(R.string.join_request_failed);
				showEmpty(true);
			}

			@Override
			public void onComplete(int statusCode, String json) {
				actionBar.setProgressBarVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only success is passed up; a user backing out of the class list comes back here to
		// search again.
		if (requestCode == JoinClassSelectActivity.REQUEST_JOIN && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			closeActivity();
		}
	}
}
