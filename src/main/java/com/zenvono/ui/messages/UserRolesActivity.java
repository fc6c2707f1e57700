/*
 * Shows one user's identities in a list. launch passes the user name as the "USERNAME" extra, and
 * onContentViewCreated reads it back, binds an empty adapter to the list and calls loadRoles.
 * loadRoles shows a waiting dialog and asks Users.fetchIdentities for the data; on success it
 * fills that same adapter with the parsed items. The dialog is cancelled in onComplete.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenvono.R;
import com.zenvono.remote.users.Users;
import com.zenvono.remote.users.UsersIdentities;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.widgets.WaitingDialogHandler;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.List;

public class UserRolesActivity extends SimpleActivity {

	String userName;
	SearchResultAdapter<UsersIdentities.Response> adapter;
	ListView listView;

	@Override
	protected int getTitleResId() {
		return R.string.user_roles;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_user_roles;
	}

	@Override
	protected void onContentViewCreated(View contentView) {
		super.onContentViewCreated(contentView);

		// The key must match the one written in launch; getStringExtra gives null if the activity
		// was started without it.
		userName = getIntent().getStringExtra("USERNAME");

		listView = (ListView) contentView.findViewById(android.R.id.list);

		adapter = new SearchResultAdapter<UsersIdentities.Response>(
				context,
				null);

		adapter.setShowIndicator(false);
		listView.setAdapter(adapter);
		// Loading starts only after the adapter is attached, so onSuccess fills the list that is
		// already on screen.
		loadRoles(context, userName);
	}

	void loadRoles(Context context, String userName) {
		final WaitingDialogHandler handler = new WaitingDialogHandler(context);
		handler.show(R.string.loading);
		Users.fetchIdentities(context, userName, new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String response) {
				List<UsersIdentities.Response> rolesList = UsersIdentities
						.parseIdentities(response);

				// A null parse result leaves the list as it was instead of clearing it.
				if (rolesList != null) {
					adapter.setItems(rolesList);
				}
			}

			@Override
			public void onFailure(int statusCode) {
				Log.error("UserRolesActivity", "onFailure statusCode: "
						+ statusCode);
			}

			@Override
			public void onComplete(int statusCode, String response) {
				// The dialog is closed here rather than in onSuccess or onFailure, so one place
				// handles both outcomes.
				handler.cancel();
			}
		});
	}

	public static void launch(Context context, String userName) {
		// A null context or a null or empty name silently starts nothing.
		if (context != null && !TextUtils.isEmpty(userName)) {
			Intent intent = new Intent(context, UserRolesActivity.class);
			intent.putExtra("USERNAME", userName);
			context.startActivity(intent);
		}
	}
}
