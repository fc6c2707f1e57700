/*
 * Lists the user's indents in a pull-to-refresh list. The list is fetched again on every resume
 * and on each pull down. Shop.getMyIndents returns a string that MyIndents.parse turns into
 * responses, each wrapped as a SHOP_ITEM_VIEW News for NewsAdapter. The empty view is shown when
 * nothing comes back or the request fails. onComplete ends the refresh and hides the action-bar
 * progress bar that initViews turned on.
 */
package com.zenvono.ui.near;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.remote.shop.MyIndents;
import com.zenvono.remote.shop.Shop;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsAdapter;
import com.zenvono.ui.near.newsmodel.NewsType;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.List;

public class MyIndentsActivity extends SherlockFragmentActivity {
	public static String keyType = "key_type";

	ActionBar actionBar;
	NewsAdapter adapter;
	PullToRefreshListView listView;
	LinearLayout emptyView;
	private String typeFilter = "";
	private int pageNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_indents_layout);

		// Views must be found first, since the adapter and the refresh listener are set on
		// listView.
		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setTitle(R.string.music_indents_title);

		actionBar.setHomeAction(new BackToMainTabAction(this));
		actionBar.setProgressBarVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		emptyView = (LinearLayout) findViewById(R.id.list_view_empty);
	}

	private void initAdapter() {
		// Starts with no items; loadIndents fills it through setItems.
		adapter = new NewsAdapter(this, null);
		((ListView) listView.getRefreshableView()).setAdapter(adapter);
	}

	private void bindListeners() {
		listView.setOnRefreshListener(refreshListener);
	}

	private class BackToMainTabAction extends ActionBar.AbstractAction {
		final MyIndentsActivity activity;

		public BackToMainTabAction(MyIndentsActivity activity) {
			super(R.drawable.navigation_back_wth);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			activity.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the page start in onResume so the analytics SDK can time this screen.
		MobclickAgent.onPageEnd("MyIndentsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyIndentsActivity");
		MobclickAgent.onResume(this);
		// Reloading on each resume refreshes the list when the user comes back from another
		// screen.
		loadIndents();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds the last parsed response. It is replaced on each non-empty success and is left as it
	 * was on an empty reply or a failure.
	 */
	List<MyIndents.Response> indents;

	final void loadIndents() {
		com.zenvono.remote.shop.MyIndents.Request request = new com.zenvono.remote.shop.MyIndents.Request();

		// Both dates are left null, so no date range is set on the request.
		request.startDate = null;
		request.endDate = null;
		Shop.getMyIndents(this, request, new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String s) {
				Log.info("MyIndentsActivity", "content: " + s);
				List<News> list = new ArrayList<News>();

				// An empty body or "[]" counts as no indents. The adapter is then emptied, so
				// earlier items are no longer listed under the empty view.
				if (!TextUtils.isEmpty(s) && !"[]".equals(s)) {
					emptyView.setVisibility(View.GONE);
					// If parse returns null, the adapter is emptied while the empty view stays
					// hidden.
					indents = MyIndents.parse(s);

					if (indents != null) {
						for (MyIndents.Response r : indents) {
							list.add(new News(NewsType.SHOP_ITEM_VIEW, r));
						}
					}

					adapter.setItems(list);
				} else {
					adapter.setItems(list);
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode) {
				Log.info("MyIndentsActivity", "statusCode: " + statusCode);
				// The empty view is shown, but the adapter keeps whatever items it had before.
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete(int statusCode, String s) {
				// update view
				listView.onRefreshComplete();
				// A second onRefreshComplete runs 10 ms later, and the mode is reset to
				// PULL_FROM_START, which turns off pull-up.
				listView.postDelayed(new Runnable() {
					public void run() {
						listView.onRefreshComplete();
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}, 10);

				// hide progress
				actionBar
						.setProgressBarVisibility(View.GONE);
			}

		});
	}

	/**
	 * The field initializer runs at construction, so this listener already exists when
	 * bindListeners sets it in onCreate.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			Log.info("MyIndentsActivity", "onPullDownToRefresh ...");
			loadIndents();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-up only logs; no further items are loaded.
			Log.info("MyIndentsActivity", "onPullUpToRefresh ...");
		}
	};
}
