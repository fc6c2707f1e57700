package com.zenvono.ui.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.utils.edittext.InputMethodUtils;

import java.util.List;

/**
 * Base of the search screens: a search field with a button above a result list. The work of a
 * search runs off the main thread in {@link #search(String)}; its answer comes back on the main
 * thread in {@link #onSearchResult(String, Object)}, where a subclass shows it with
 * {@link #showSearchResults(List)}.
 */
public abstract class BasicSearchActivity extends SimpleActivity {

	protected EditText searchInput;
	protected ListView resultList;
	protected TextView emptyView;
	protected View progressView;
	protected SearchResultAdapter adapter;

	protected abstract SearchResultAdapter createAdapter(Context context);

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_basic_search;
	}

	@Override
	protected void onContentViewCreated(View content) {
		searchInput = (EditText) content.findViewById(R.id.search_input);
		resultList = (ListView) content.findViewById(R.id.search_result_list);
		emptyView = (TextView) content.findViewById(R.id.search_empty);
		progressView = content.findViewById(R.id.search_progress);
		int hintResId = getHintResId();
		if (hintResId != 0) {
			searchInput.setHint(hintResId);
		}
		emptyView.setText(getEmptyResId());
		adapter = createAdapter(this);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BasicSearchActivity.this.onItemClick(view, (ISearchResult) adapter.getItem(position));
			}
		});
		content.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSearchClick(view);
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchClick(view);
					return true;
				}
				return false;
			}
		});
	}

	protected int getHintResId() {
		return R.string.search_hint;
	}

	protected int getEmptyResId() {
		return R.string.search_result_empty;
	}

	/** The search button (or the keyboard's search key) searches for the field's text. */
	protected void onSearchClick(View view) {
		refresh();
	}

	/**
	 * In search mode the field has the focus and the keyboard is up; leaving it hides the
	 * keyboard so the results can be seen.
	 */
	protected void setSearchMode(boolean searching) {
		if (searching) {
			searchInput.requestFocus();
			InputMethodUtils.showSoftInput(this, searchInput, 0);
		} else {
			searchInput.clearFocus();
			InputMethodUtils.hideSoftInput(this, searchInput);
		}
	}

	/** Searches again for the text now in the field. */
	protected void refresh() {
		final String key = searchInput.getText().toString().trim();
		progressView.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return search(key);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (!isFinishing()) {
					onSearchResult(key, result);
				}
			}
		}.execute();
	}

	/** The search itself, off the main thread; its return value goes to onSearchResult. */
	protected Object search(String key) {
		return null;
	}

	protected void onSearchResult(String key, Object result) {
		progressView.setVisibility(View.GONE);
	}

	/** Shows the results; an empty or null list shows the empty text. */
	@SuppressWarnings("unchecked")
	protected void showSearchResults(List results) {
		adapter.setItems(results);
		emptyView.setVisibility(results == null || results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	protected void onItemClick(View view, ISearchResult item) {
	}
}
