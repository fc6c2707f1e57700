/*
 * Shows the users a cloud file is shared with and lets the user remove some of them from the
 * share. onCreate reads the file id and name that start put in the intent, and loadShareInfo then
 * fetches the share list into the adapter. Each row's checkbox shows whether that user stays in
 * the share. Tapping a row flips the checkbox and keeps selectedUsernames, the set of users to
 * remove, in step with it. The Done button sends that set to Disk.removePersonsFromShare and, on
 * success, drops those rows from the list.
 */
package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.CustomAddButtonActionListener;
import com.zenvono.R;
import com.zenvono.models.BasicListAdapter;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskFileShareFileInfo;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CloudSharedFileInfoActivity extends SimpleActivity
		implements OnItemClickListener, CustomAddButtonActionListener {

	/**
	 * Action-bar Done button, added in onContentViewCreated; the activity itself implements the
	 * button's listener interface, and customAddButtonCallBack is the callback it supplies.
	 */
	ActionBar.CustomAddButton addButton = new ActionBar.CustomAddButton(
			CloudSharedFileInfoActivity.this, R.drawable.ic_action_accept,
			R.string.toast_button_done);
	WaitingDialogHandler waitingDialogHandler;

	ListView listView;
	ContactsAdapter adapter;
	String fileName;
	long fileId = 0;

	/**
	 * Usernames to remove from the share. A user is in the set exactly when its row's checkbox is
	 * unchecked, and a set keeps repeated taps from listing a user twice.
	 */
	HashSet<String> selectedUsernames = new HashSet<String>();

	@Override
	protected int getContentLayoutId() {
		return R.layout.share_file_info_layout;
	}

	@Override
	protected void onContentViewCreated(View contentView) {
		super.onContentViewCreated(contentView);
		actionBar.addButtonAction(addButton);
		// loadShareInfo, called at the end of onCreate, shows this dialog, so it must exist by
		// then.
		this.waitingDialogHandler = new WaitingDialogHandler(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Falls back to 0 if the caller gave no id.
		fileId = intent.getLongExtra("FILE_ID", 0);
		fileName = intent.getStringExtra("FILE_NAME");
		actionBar.setTitle(fileName);

		this.listView = (ListView) findViewById(R.id.listView);
		// Starts with no items; loadShareInfo fills it once the server replies.
		adapter = new ContactsAdapter(context, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadShareInfo(fileId);
	}

	@Override
	public void customAddButtonCallBack() {
		// 提交分享,请求提交
		shareFile(fileId, new ArrayList<String>(selectedUsernames));
	}

	/**
	 * Despite its name, this removes usernames from the file's share. The caller passes a copy of
	 * the set, so later taps do not change which rows onSuccess drops.
	 */
	void shareFile(long fileId, final List<String> usernames) {
		waitingDialogHandler.show(R.string.progress_requesting);
		Disk.removePersonsFromShare(context, fileId, usernames,
				new ProcessNotifyInterface() {

					@Override
					public void onSuccess(String result) {
						adapter.removeSelected(usernames);
					}

					@Override
					public void onFailure(int errorCode) {
						Toast.makeText(
								CloudSharedFileInfoActivity.this,
								R.string.share_failure_and_try_again,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(int errorCode, String errorString) {
						waitingDialogHandler.cancel();
					}
				});
	}

	void loadShareInfo(long fileId) {
		waitingDialogHandler.show(R.string.progress_requesting);
		Disk.getShareFileInfo(context, fileId, new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String result) {
				// The reply is parsed and replaces the adapter's items in one step.
				List<DiskFileShareFileInfo.Response> list = DiskFileShareFileInfo
						.parseFileInfoList(result);
				adapter.setItems(list);
			}

			@Override
			public void onFailure(int errorCode) {
				Toast.makeText(CloudSharedFileInfoActivity.this,
						R.string.share_failure_and_try_again,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int errorCode, String errorString) {
				waitingDialogHandler.cancel();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// initView caches the checkbox as a tag on the row, so rows without it are ignored.
		CheckBox checkBox = (CheckBox) view.getTag(R.id.checkBox);
		if (checkBox != null) {
			boolean checked = !checkBox.isChecked();
			checkBox.setChecked(checked);

			DiskFileShareFileInfo.Response response = (DiskFileShareFileInfo.Response) parent
					.getItemAtPosition(position);
			if (response != null) {
				// A now-checked box means the user stays shared, so it leaves the removal set;
				// unchecking adds it.
				if (checked) {
					this.selectedUsernames.remove(response.username);
				} else {
					this.selectedUsernames.add(response.username);
				}
			}
		}
	}

	/**
	 * Row adapter for the share list; each row shows the user's avatar, name, share time and
	 * keep-or-remove checkbox.
	 */
	class ContactsAdapter extends BasicListAdapter {

		public ContactsAdapter(Context context, List<DiskFileShareFileInfo.Response> list) {
			super(context, list, R.layout.share_file_info_cell_item);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void bindView(View convertView, Object item) {
			bindContactView(convertView,
					(DiskFileShareFileInfo.Response) item);
		}

		@Override
		protected void initView(View convertView) {
			cacheViewById(convertView, R.id.headImageView);
			cacheViewById(convertView, R.id.titleView);
			cacheViewById(convertView, R.id.timeView);
			cacheViewById(convertView, R.id.checkBox);
		}

		protected void bindContactView(View convertView,
				DiskFileShareFileInfo.Response response) {
			loadTaggedImage(convertView, R.id.headImageView, response.username, response.headUrl);
			this.setTextOrImageByTag(convertView, R.id.titleView, response.displayName);
			this.setTextOrImageByTag(convertView, R.id.timeView, DateUtils.formatChineseDateTime(response.time));

			CheckBox checkBox = (CheckBox) convertView
					.getTag(R.id.checkBox);
			if (checkBox != null) {
				checkBox.setVisibility(View.VISIBLE);
				// Rows are recycled, so the checkbox state is rebuilt from selectedUsernames
				// rather than left from an earlier row.
				checkBox.setChecked(!selectedUsernames.contains(response.username));
			}
		}

		/**
		 * Drops every row whose username is in usernames, then refreshes the list.
		 */
		public void removeSelected(List<String> usernames) {
			// Removing through the iterator avoids a ConcurrentModificationException; e.g. rows a,
			// b, c with usernames [b] leave a, c.
			Iterator<DiskFileShareFileInfo.Response> ite = items.iterator();
			while (ite.hasNext()) {
				DiskFileShareFileInfo.Response response = ite.next();
				if (usernames.contains(response.username)) {
					ite.remove();
				}
			}
			
			notifyDataSetChanged();
		}
	}

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static void start(Activity context, long fileId, String fileName) {
		Intent intent = new Intent(context, CloudSharedFileInfoActivity.class);
		intent.putExtra("FILE_ID", fileId);
		intent.putExtra("FILE_NAME", fileName);
		context.startActivity(intent);
	}
}
