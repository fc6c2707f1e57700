/*
 * Loads the class list for the organisation name it was started with as soon as the view is built,
 * showing a loading prompt in the empty area until the answer arrives. Tapping a class starts the
 * application form under REQUEST_JOIN, and a RESULT_OK coming back is passed up and closes this
 * screen.
 */
package com.zenvono.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvono.R;
import com.zenvono.remote.join.Join;
import com.zenvono.remote.join.JoinFindClasses;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of one school or organisation (join3/findClasses), each with its head teacher; a tap
 * opens the application for that class.
 */
public class JoinFindClassesActivity extends SimpleListActivity {
	/**
	 * Both the title and the findClasses query use this name.
	 */
	static final String EXTRA_ORG_NAME = "org_name";

	private SearchResultAdapter<JoinFindClasses.Response> adapter;

	public static void launchForResult(Activity activity, String orgName, int requestCode) {
		Intent intent = new Intent(activity, JoinFindClassesActivity.class);
		intent.putExtra(EXTRA_ORG_NAME, orgName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		String orgName = getIntent().getStringExtra(EXTRA_ORG_NAME);
		actionBar.setTitle(orgName);
		adapter = new SearchResultAdapter<JoinFindClasses.Response>(this, new ArrayList<JoinFindClasses.Response>());
		setListAdapter(adapter);
		// The empty area here only ever shows text, so its action is hidden.
		emptyAction.setVisibility(View.GONE);
		emptyPrompt.setText(R.string.loading);
		// The list starts empty, so the loading text shows until the request ends.
		showEmpty(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JoinFindClasses.Response c = adapter.getItem(position);
				JoinClassApplyActivity.launchForClass(JoinFindClassesActivity.this, c.code, c.name, c.leader,
						JoinClassSelectActivity.REQUEST_JOIN);
			}
		});
		actionBar.setProgressBarVisibility(View.VISIBLE);
		Join.findClasses(this, orgName, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
				List<JoinFindClasses.Response> classes = JoinFindClasses.parseList(json);
				adapter.setItems(classes);
				// The prompt switches from loading to "no classes" before the check, so an empty
				// answer shows that text rather than the loading one.
				emptyPrompt.setText(R.string.join_find_classes_none);
				showEmpty(classes == null || classes.isEmpty());
			}

			@Override
			public void onFailure(int statusCode) {
				// The adapter keeps its starting empty list, since this screen loads only once.
				emptyPrompt.setText(R.string.join_request_failed);
				showEmpty(true);
			}

			@Override
			public void onComplete(int statusCode, String json) {
				// Hides the spinner after either outcome.
				actionBar.setProgressBarVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == JoinClassSelectActivity.REQUEST_JOIN && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			closeActivity();
		}
	}
}
