/*
 * The adapter is created with subscribeListener, so each result's button goes to it. A search
 * posts the trimmed name and shows the parsed list, or null on failure, hiding the progress view
 * when the call completes. A tap on a result opens the conversation, keyed by the account's
 * username and with a SIP URI built from the active profile. A subscribe shows a waiting dialog;
 * on success it marks that result subscribed and refreshes the list, so its button rebinds as
 * disabled, and on failure it shows a toast.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.remote.publicAccount.PublicAccount;
import com.zenvono.remote.publicAccount.PublicAccountSearch;
import com.zenvono.remote.publicAccount.PublicAccountSearch$Request;
import com.zenvono.remote.publicAccount.PublicAccountSearch$Response;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitingDialogHandler;

/**
 * Searches the public accounts by name (publicAccount3/search); each result's button subscribes
 * to it, tapping a result opens its conversation.
 */
public class SearchZhiXueContactsActivity extends BasicSearchActivity {

	@Override
	protected SearchResultAdapter createAdapter(Context context) {
		PublicAccountAdapter accountAdapter = new PublicAccountAdapter(context);
		accountAdapter.setButtonClickListener(subscribeListener);
		return accountAdapter;
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_search_public_account;
	}

	@Override
	protected int getHintResId() {
		return R.string.search_public_account_hint;
	}

	@Override
	protected void onSearchClick(View view) {
		String name = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			return;
		}
		setSearchMode(false);
		progressView.setVisibility(View.VISIBLE);
		PublicAccountSearch$Request request = new PublicAccountSearch$Request();
		request.name = name;
		PublicAccount.search(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
				showSearchResults(PublicAccountSearch.parse(json));
			}

			@Override
			public void onFailure(int statusCode) {
				showSearchResults(null);
			}

			@Override
			public void onComplete(int statusCode, String json) {
				progressView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onItemClick(View view, ISearchResult item) {
		// Without an active SIP profile a tap does nothing.
		SipProfile account = SipProfile.getActiveProfile(this);
		if (item != null && account != null) {
			// The same code serves as the conversation key and as the user part of the SIP URI.
			String spcode = ((PublicAccountSearch$Response) item).getUsername();
			HttpMessageUtils.openMessageActivityDefault(spcode,
					SipUri.getSipUriByUserName(account, spcode), this);
		}
	}

	final SearchResultWithIconActionAdapter.onButtonClickListener<PublicAccountSearch$Response> subscribeListener = new SearchResultWithIconActionAdapter.onButtonClickListener<PublicAccountSearch$Response>() {
		@Override
		public void onButtonClick(View view, final PublicAccountSearch$Response item) {
			// The dialog stays up until onComplete cancels it, whether the call succeeds or fails.
			final WaitingDialogHandler handler = new WaitingDialogHandler(context);
			handler.show(R.string.processing);
			PublicAccount.subscribe(context, item.spcode, new ProcessNotifyInterface() {
				@Override
				public void onSuccess(String json) {
					// Only this result object changes; the refresh rebinds its row so
					// bindActionButton sees the new state without a new search.
					item.subscribe = true;
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode) {
					ToastHelper.show(context, R.string.subscribe_failed, Toast.LENGTH_SHORT);
				}

				@Override
				public void onComplete(int statusCode, String json) {
					handler.cancel();
				}
			});
		}
	};

	/** A subscribed account's button shows "subscribed" and is disabled. */
	static class PublicAccountAdapter extends SearchResultWithIconActionAdapter<PublicAccountSearch$Response> {

		PublicAccountAdapter(Context context) {
			super(context, null);
		}

		@Override
		protected void bindActionButton(Context context, TextView butAction, PublicAccountSearch$Response item) {
			// The button's enabled state follows the item on every bind, so a row reused for
			// another result loses the previous state.
			butAction.setEnabled(item.actionEnabled());
		}
	}
}
