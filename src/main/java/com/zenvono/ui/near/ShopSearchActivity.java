/*
 * Searches shops by a typed name, limited to the kind code from the intent when there is one, and
 * lists the results. The search button and the keyboard's search action both call search. search
 * hides the keyboard, shows a waiting dialog and sends the request. The callback fills the adapter
 * with one shop item per result, and shows the empty view when there are none or the request
 * fails. The waiting dialog is closed in onComplete.
 */
package com.zenvono.ui.near;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.remote.shop.Shop;
import com.zenvono.remote.shop.ShopSearch;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsAdapter;
import com.zenvono.ui.near.newsmodel.NewsType;
import com.zenvono.utils.Log;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the shops by name (shop/search), within one kind when the intent names one
 * (KEY_KIND_CODE, shown with KEY_KIND_NAME in the title). The shops found are listed as shop items,
 * which open their page on a tap.
 */
public class ShopSearchActivity extends SherlockFragmentActivity {
	public static final String KEY_KIND_CODE = "key_kind_code";
	public static final String KEY_KIND_NAME = "key_kind_name";

	private static final String TAG = "ShopSearchActivity";

	ActionBar actionBar;
	EditText searchInput;
	ListView listView;
	TextView emptyView;
	NewsAdapter adapter;
	WaitingDialogHandler waitingDialog;
	String kindCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_search_layout);

		// kindCode is null when the intent names no kind; it is sent as is with every request.
		kindCode = getIntent().getStringExtra(KEY_KIND_CODE);
		String kindName = getIntent().getStringExtra(KEY_KIND_NAME);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new ActionBar.AbstractAction(R.drawable.actionbar_back) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		if (TextUtils.isEmpty(kindName)) {
			actionBar.setTitle(R.string.shop_search_title);
		} else {
			actionBar.setTitle(getString(R.string.shop_search_in_kind, kindName));
		}

		searchInput = (EditText) findViewById(R.id.search_input);
		listView = (ListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.list_view_empty);
		// The empty view stays hidden until a search has come back, so a fresh screen does not
		// report "no results".
		emptyView.setVisibility(View.GONE);
		adapter = new NewsAdapter(this, null);
		listView.setAdapter(adapter);
		waitingDialog = new WaitingDialogHandler(this);

		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false leaves other editor actions
				// to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/** Searches for the typed name; an empty field searches nothing. */
	final void search() {
		String name = searchInput.getText().toString().trim();
		// Input of only spaces trims to "" and returns here, before any dialog or request.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		InputMethodUtils.hideSoftInput(this, searchInput);
		ShopSearch.Request request = new ShopSearch.Request();
		request.name = name;
		request.kindCode = kindCode;
		waitingDialog.show(R.string.handle_data_wait);
		Shop.searchShops(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String content) {
				List<ShopSearch.Response> shops = ShopSearch.parse(content);
				List<News> items = new ArrayList<News>();
				// A null parse result is treated like an empty result and shows the empty view.
				if (shops != null) {
					for (ShopSearch.Response shop : shops) {
						items.add(new News(NewsType.SHOP_ITEM_VIEW, shop));
					}
				}
				// Results replace the previous search's rows; nothing is appended.
				adapter.setItems(items);
				emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode) {
				Log.error(TAG, "search failed, status " + statusCode);
				// A failure also clears the earlier rows, so the empty view never shows beside
				// shops from an older search.
				adapter.setItems(null);
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete(int statusCode, String content) {
				// The dialog is closed here rather than in onSuccess or onFailure.
				waitingDialog.cancel();
			}
		});
	}
}
