/*
 * Trims the typed username, leaves search mode, shows the progress view and asks the server
 * whether that user exists. A parsed response with a username becomes a one-item result list; no
 * username or a failed call both pass null to showSearchResults. The progress view is hidden in
 * onComplete, not in either branch.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.users.Users;
import com.zenvono.remote.users.UsersExists;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.Collections;

/**
 * Finds a user by the exact username (phone number) typed, through users3/exists; tapping the
 * found user opens the profile, where a friend can be added.
 */
public class SearchRemoteContactActivity extends BasicSearchActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SearchRemoteContactActivity.class));
	}

	@Override
	protected SearchResultAdapter createAdapter(Context context) {
		return new SearchRemoteContactsAdapter(context, null, R.layout.search_remote_contact_item);
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_search_friend;
	}

	@Override
	protected int getHintResId() {
		return R.string.search_friend_hint;
	}

	@Override
	protected int getEmptyResId() {
		return R.string.search_friend_not_found;
	}

	@Override
	protected void onSearchClick(View view) {
		String username = searchInput.getText().toString().trim();
		// Blank input sends no request.
		if (TextUtils.isEmpty(username)) {
			return;
		}
		setSearchMode(false);
		progressView.setVisibility(View.VISIBLE);
		Users.checkUserExists(this, username, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
				UsersExists.Response user = UsersExists.parse(json);
				// A response without a username counts as not found, just as a failure does.
				showSearchResults(user == null || TextUtils.isEmpty(user.username) ? null
						: Collections.singletonList(user));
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
		if (item != null) {
			Intent intent = new Intent(this, UserPersonalInfoActivity.class);
			// The profile screen gets the username under the extra "contactPhoto".
			intent.putExtra("contactPhoto", ((UsersExists.Response) item).getUsername());
			startActivity(intent);
		}
	}
}
