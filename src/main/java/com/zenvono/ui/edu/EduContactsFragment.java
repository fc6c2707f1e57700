/*
 * Shows the edu contacts in a pull-to-refresh list backed by EduContactsAdapter and fed by a
 * CursorLoader over the edu contacts provider. Pulling the list, connecting to the SIP service and
 * account state changes all call sendQueryContactsMessage. That method sends a contact query
 * message to the server when a reload is forced or when the last load found no rows. Each load
 * result stops the refresh animation, updates hasContacts and swaps the cursor into the adapter,
 * and an empty result triggers a forced query. onCreateView must run before onViewCreated, which
 * attaches the adapter and starts the loader.
 */
package com.zenvono.ui.edu;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.widgets.StandardVoipFragment;

public class EduContactsFragment extends StandardVoipFragment{

	

	private static final String THIS_FILE = "EduContacts";
	private EduContactsAdapter mEduContactsAdapter;

	PullToRefreshListView mPullRefreshListView;
	/**
	 * Starts true, so service or account events before the first load send nothing; it becomes
	 * false when a load returns no rows.
	 */
	private boolean hasContacts = true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts_list, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.item_listView);
		return view;
	};
	
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		// Each pull stamps the current date and time as the last-updated label and forces a server
		// query; the animation is stopped later by the load result, or at once if the service is
		// not ready.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				sendQueryContactsMessage(true);

			}
		});
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.release_to_refresh));
		
		attachAdapter();
		// alreadyLoaded is a field of the fragment rather than of the view, so a recreated view
		// reattaches the adapter without starting the loader again; this fragment is passed as the
		// loader callbacks.
		if (!alreadyLoaded) {
			getLoaderManager().initLoader(0, null, this);
			alreadyLoaded = true;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Set once the loader has been started.
	 */
	boolean alreadyLoaded = false;

	private void attachAdapter() {
		Log.debug(THIS_FILE, "attachAdapter");
		// Created once with no cursor; the loader supplies the cursor later.
		if (mEduContactsAdapter == null) {
			mEduContactsAdapter = new EduContactsAdapter(getActivity(), null);
		}
		
		mPullRefreshListView.getRefreshableView().setAdapter(mEduContactsAdapter);
	}


	@Override
	public void onVisibilityChanged(boolean visible) {
	}
	
	@Override
	public void stopRefreshAnimation(){
		if(mPullRefreshListView != null){
			// Completion is posted 200 ms later on the list view instead of being called directly.
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 200);
		}
	}
	
	public void sendQueryContactsMessage(boolean reload) {
		// Without a bound service and a registered account no message is sent, and the refresh
		// animation is simply stopped.
		if (!ifServiceBoundAndAccountRegistered()) {
			stopRefreshAnimation();
			return;
		}
		if (reload || !hasContacts) {
			Log.info(THIS_FILE, "try to get message");
			// Message text is "query " plus a random integer, sent with the "contact" type through
			// the current account and service.
			HttpMessageUtils.sendApiMessage(account, "contact", "query " + HttpMessageUtils.randomInt(), service);
		}
		
	}

	@Override
	public void OnSipServiceConnected() {
		// Not forced, so it sends only if the last load found no contacts.
		sendQueryContactsMessage(false);
	}

	@Override
	public void OnSipServiceDisconnected() {

	}

	@Override
	public void onAccountStateChanged(SipProfile account) {
		sendQueryContactsMessage(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle args) {
		// Selects rows whose contact_id equals the literal "contact", sorted by display name.
		CursorLoader cursorLoader = new CursorLoader(getActivity(), EduContacts.EDU_CONTACTS_URI, null, "contact_id == ?", new String[] { "contact" }, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		return cursorLoader;
}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
		stopRefreshAnimation();
		
		int count = arg1.getCount();
		hasContacts = count > 0;
		// An empty table triggers a forced server query, and hasContacts being false also makes
		// later service and account events retry.
		if (!hasContacts) {
			sendQueryContactsMessage(true);
		}
		mEduContactsAdapter.swapCursor(arg1);

}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

		// Drops the adapter's cursor when the loader is reset.
		mEduContactsAdapter.swapCursor(null);
	}

}
