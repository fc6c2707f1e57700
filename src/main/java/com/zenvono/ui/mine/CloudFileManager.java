/*
 * Runs an abstract activity that shows cloud-disk files in a tabbed ViewPager and acts on the
 * files the user selects. The state shared by everything here is the mode plus the selectedFiles
 * map, which is handed to FMFragmentAdapter when the adapter is built. Selection changes arrive
 * through update(), and mode changes go through setMode(); both rebuild the action bar, the title
 * count and the bottom option bar. Download, send, share, forward and delete all read
 * selectedFiles, and most of them switch back to BROWSER on success. Contact picks return through
 * onActivityResult, keyed by request code.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.CustomAddButtonActionListener;
import com.viewpagerindicator.CommTabPageIndicator;
import com.zenvono.R;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskFileShareToPersons$Request;
import com.zenvono.remote.disk.DiskRecentSendCloudFile$Request;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.http.RequestCompleteListener;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses must supply getEntrance and prepareSingleEdit.
 */
public abstract class CloudFileManager extends SimpleActivity implements OnClickListener, CustomAddButtonActionListener, Observer {

	/** 文件的进入来源 */
	public enum Entrance {
		/** 最近发送 */
		RECENT,
		/** 文件空间 */
		CLOUD,
		/** 我的分享 */
		SHARE,
		/** 分享给我 */
		SHARE_TO_ME,
		/** 其他应用授权打开 */
		EXTERNAL_APP;
	}

	/** 页面模式 */
	public enum Mode {
		/** 浏览 */
		BROWSER,
		/** 操作 */
		EDIT,
		/** 选择 */
		PICK,
		/** 选择单个 */
		PICK_SINGLE;
	}

	@Override
	protected int getTitleResId() {
		return R.string.cloud_file_manager_title;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.cloud_file_manager;
	}

	ViewPager viewPager;
	CommTabPageIndicator tabIndicator;
	protected TextView optionView1;
	protected TextView optionView2;
	protected TextView optionView3;
	protected TextView optionView4;
	protected ViewGroup bottomBar;
	protected View bottomDivider;
	FMFragmentAdapter fragmentAdapter;

	protected Mode mode = Mode.BROWSER;
	/**
	 * Keyed by file id, so selecting the same id twice keeps a single entry; this same map
	 * instance is given to FMFragmentAdapter.
	 */
	protected HashMap<Long, ICloudFileInformation> selectedFiles = new HashMap<Long, ICloudFileInformation>();
	/**
	 * Holds option1 to option4 in order; setOptionCount indexes positions 0 to 3, so exactly four
	 * entries must be present.
	 */
	protected List<TextView> optionViews = new ArrayList<TextView>(4);

	@Override
	protected void onContentViewCreated(View contentViewLayout) {
		super.onContentViewCreated(contentViewLayout);
		initViews(contentViewLayout);

		// A missing "MODE" extra falls back to BROWSER; the mode has to be settled before the
		// adapter is built, because the adapter receives it.
		mode = (Mode) getIntent().getSerializableExtra("MODE");
		if (mode == null)
			mode = Mode.BROWSER;

		fragmentAdapter = new FMFragmentAdapter(this, this, getSupportFragmentManager(),
				getEntrance(), mode, selectedFiles, this);
		viewPager.setAdapter(fragmentAdapter);
		tabIndicator.setViewPager(viewPager);

		refreshActions();
	}

	private void initViews(View contentViewLayout) {
		viewPager = (ViewPager) contentViewLayout.findViewById(R.id.viewPager);
		tabIndicator = (CommTabPageIndicator) contentViewLayout.findViewById(R.id.tabIndicator);

		// The option views and the bottom bar are looked up on the activity rather than on
		// contentViewLayout.
		optionView1 = (TextView) findViewById(R.id.option1);
		optionView2 = (TextView) findViewById(R.id.option2);
		optionView3 = (TextView) findViewById(R.id.option3);
		optionView4 = (TextView) findViewById(R.id.option4);

		bottomBar = (ViewGroup) findViewById(R.id.bottomBar);
		bottomDivider = findViewById(R.id.bottomDivider);

		optionViews.add(optionView1);
		optionViews.add(optionView2);
		optionViews.add(optionView3);
		optionViews.add(optionView4);

		for (TextView options : optionViews) {
			options.setOnClickListener(this);
		}
	}

	/**
	 * Clears every action and re-adds home, title and the mode button, so calling it repeatedly
	 * never stacks duplicate buttons.
	 */
	void refreshActions() {
		actionBar.removeAllActions();
		actionBar.setHomeAction(backAction);
		updateTitle();
		updateActionButtons();
	}

	/**
	 * title根据selection变化
	 */
	protected void updateTitle() {
		int titleId = getTitleResId();
		int selectCount = selectedFiles.size();
		// Only EDIT and PICK show a count, e.g. three selected gives "title (3)"; PICK_SINGLE and
		// BROWSER show the bare title.
		if ((mode == Mode.EDIT || mode == Mode.PICK) && selectCount > 0)
			actionBar.setTitle(getString(titleId) + " (" + selectCount + ")");
		else
			actionBar.setTitle(titleId);
	}

	protected void updateActionButtons() {
		switch (mode) {
		case BROWSER:
			actionBar.addButtonAction(browseAddButton);
			break;
		case EDIT:
			actionBar.addButtonAction(editAddButton);
			break;
		case PICK:
			// The PICK done button appears only once something is selected, which is why update()
			// rebuilds the actions when the size reaches 0 or 1.
			if (selectedFiles.size() > 0) {
				actionBar.addButtonAction(pickAddButton);
			}
			break;
		default:
			break;
		}
	}

	protected void setBottomVisible(boolean visible) {
		if (visible) {
			bottomDivider.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomDivider.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Clamps to 0..4 and shows the first count options, e.g. 2 shows option1 and option2 and hides
	 * 3 and 4, while 6 becomes 4.
	 */
	protected void setOptionCount(int count) {
		if (count > 4) {
			count = 4;
		} else if (count < 0)
			count = 0;
		for (int i = 0; i < 4; i++) {
			optionViews.get(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The data must be a HashMap, or the cast throws; a null is ignored.
		HashMap<?, ?> information = (HashMap<?, ?>) data;
		if (information != null) {
			int size = information.size();
			// Sizes 0 and 1 are where the PICK button appears or disappears, so the whole bar is
			// rebuilt; larger sizes only change the title count.
			if (size == 0 || size == 1) {
				refreshActions();
			} else {
				updateTitle();
			}

			// In EDIT, the bar hides at 0 and the single-file options are prepared at exactly 1;
			// at two or more the bar keeps its current state.
			if (mode == Mode.EDIT) {
				if (size == 0) {
					setBottomVisible(false);
				} else if (size == 1) {
					prepareSingleEdit();
					setBottomVisible(true);
				}
			}
		}
	}

	ActionBar.CustomAddButton browseAddButton = new ActionBar.CustomAddButton(this,
			R.drawable.title_bar_button_bg, R.string.cloud_edit);
	ActionBar.CustomAddButton editAddButton = new ActionBar.CustomAddButton(this,
			R.drawable.title_bar_button_bg, R.string.cloud_edit_done);
	ActionBar.CustomAddButton pickAddButton = new ActionBar.CustomAddButton(this,
			R.drawable.title_bar_button_bg, R.string.cloud_pick_done);

	/** 右上角按钮点击 */
	@Override
	public final void customAddButtonCallBack() {
		if (mode == Mode.BROWSER) {
			setMode(Mode.EDIT);
		} else if (mode == Mode.EDIT) {
			setMode(Mode.BROWSER);
			setBottomVisible(false);
		} else if (mode == Mode.PICK) {
			// pass
		}
		finishPicking();
	}

	protected void finishPicking() {
		if (mode == Mode.PICK || mode == Mode.PICK_SINGLE) {
			// The launching intent is reused as the result, with the selected values under
			// "FILES"; an empty selection yields RESULT_CANCELED instead.
			Intent intent = getIntent();
			if (selectedFiles.size() > 0) {
				intent.putParcelableArrayListExtra("FILES", new ArrayList<>(
						selectedFiles.values()));
				setResult(RESULT_OK, intent);

			} else {
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
	}

	protected void setMode(Mode newMode) {
		// Does nothing for an unchanged mode; entering BROWSER clears the selection before
		// refreshActions, so the title count disappears.
		if (mode != newMode) {
			if (newMode == Mode.BROWSER)
				selectedFiles.clear();
			mode = newMode;
			refreshActions();
			updateForMode(mode);
			fragmentAdapter.setMode(mode);
		}
	}

	/** 切换模式{@link #setMode(Mode)}时刷新，处理ui改变 */
	protected void updateForMode(Mode newMode) {
		if (newMode == Mode.BROWSER) {
			setBottomVisible(false);
		} else if (newMode == Mode.EDIT) {
			// Entering EDIT with a carried-over selection shows the options at once; an empty
			// selection keeps the bar hidden.
			if (selectedFiles.size() > 0) {
				prepareSingleEdit();
				setBottomVisible(true);
			} else {
				setBottomVisible(false);
			}
		}
	}

	/** 编辑时，单个文件选中 */
	protected abstract void prepareSingleEdit();

	@Override
	public void onClick(View v) {
		TextView tv = (TextView) v;
		Log.debug("CloudFileManager", "onClick action:" + tv.getText());
	}

	/**
	 * Request codes 1, 2 and 3 tell apart the contact picks handled in onActivityResult.
	 */
	private static final int REQUEST_PICK_SEND = 1; // 发送文件给好友
	private static final int REQUEST_PICK_SHARE = REQUEST_PICK_SEND + 1; // 分享文件给好友
	private static final int REQUEST_PICK_SHARE_AGAIN = REQUEST_PICK_SHARE + 1; // 再次分享文件给好友

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_SEND) {
			if (resultCode == RESULT_OK) {
				String[] users = data.getStringArrayExtra("selected_contact_ids");
				// The values are copied into a list first, because the listener's setMode(BROWSER)
				// clears selectedFiles. The listener fires once per receiver, and later calls are
				// no-ops because the mode is already BROWSER.
				sendFiles(context, getEntrance(), users, new ArrayList<>(selectedFiles.values()),
						new RequestCompleteListener() {

							@Override
							public void onRequestComplete(int requestId, String result) {
								setMode(Mode.BROWSER);
							}
						});
			}
		} else if (requestCode == REQUEST_PICK_SHARE) {
			if (resultCode == RESULT_OK) {
				String[] users = data.getStringArrayExtra("selected_contact_ids");

				// Both share request codes end in shareFilesWithUsers with the picked ids.
				shareFilesWithUsers(users);
			}
		} else if (requestCode == REQUEST_PICK_SHARE_AGAIN) {
			if (resultCode == RESULT_OK) {
				String[] users = data.getStringArrayExtra("selected_contact_ids");

				shareFilesWithUsers(users);
			}
		}
		// The superclass still receives every result after this handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 下载 */
	protected void downloadSelected() {
		// 为尚无记录的文件创建transferprogress
		saveTransferProgress();

		// 添加到下载
		FileTransfer ft = FileTransfer.getInstance();
		// Each file is queued under a tag derived from its id, with a file name mapped from its
		// URL and display name.
		for (ICloudFileInformation ringtoneItem : selectedFiles.values()) {
			String fileName = NetDiskUtils.mapUrlToFilename(ringtoneItem.getUrl(context),
					ringtoneItem.getDisplayName(context));
			ft.downloadToNetDiskQuietly(TransferProgress.tagOf(ringtoneItem.getId()),
					ringtoneItem.getUrl(context), fileName);
		}
		// Only refresh and leave edit mode when something was actually queued.
		if (selectedFiles.size() > 0) {
			refreshCurrentPageAdapter();
			setMode(Mode.BROWSER);
		}
	}

	private void saveTransferProgress() {
		TransferProgressEM tpem = TransferProgressEM.getInstance();
		for (ICloudFileInformation ringtoneItem : selectedFiles.values()) {
			String tag = TransferProgress.tagOf(ringtoneItem.getId());
			// A found id of 0 or less counts as no record; only then is a download record (upload
			// = false) created, so repeated downloads don't duplicate rows.
			if (tpem.findIdByTag(tag) <= 0) {
				TransferProgress tp = new TransferProgress();
				tp.upload = false;
				tp.tag = tag;
				tp.localPath = NetDiskUtils.getLocalPath(ringtoneItem.getUrl(context),
						ringtoneItem.getDisplayName(context));
				tp.url = ringtoneItem.getUrl(context);
				tpem.create(tp);
			}
		}
	}

	/** 发送给好友 */
	protected void pickContactsToSend() {
		// The picker's choice comes back in onActivityResult under REQUEST_PICK_SEND as
		// "selected_contact_ids".
		PickContactsOrGroups.startPickContactOrGroup(this, REQUEST_PICK_SEND);
	}

	/** 分享给好友 */
	protected void pickContactsToShare() {
		PickContactsOrGroups.startPickContactsOrGroups(this, REQUEST_PICK_SHARE);
	}

	/** 转存至网盘 */
	protected void forwardFiles() {
		// Sends the URLs along with their summed size; on failure the mode and selection stay, so
		// the user can retry.
		long totalSize = getSelectedTotalSize();
		Disk.saveToCloudDrive(context, getSelectedUrls(), totalSize, new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String json) {
				setMode(Mode.BROWSER);
				Toast.makeText(CloudFileManager.this, R.string.cloud_forward_done, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode) {
				Toast.makeText(CloudFileManager.this, R.string.cloud_forward_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int statusCode, String json) {
			}
		});
	}

	/** 再次分享给好友 */
	protected void pickContactsToShareAgain() {
		PickContactsOrGroups.startPickContactsOrGroups(this, REQUEST_PICK_SHARE);
	}

	/** 删除分享 */
	protected void deleteSelectedFiles() {
		// Deletes by file id; on success the selection is cleared and the current page reloads.
		Disk.deleteShares(this, getSelectedIds(), new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String json) {
				setMode(Mode.BROWSER);
				reloadCurrentPage();
				Toast.makeText(CloudFileManager.this, R.string.cloud_unfollow_done, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode) {
				Toast.makeText(CloudFileManager.this, R.string.cloud_unfollow_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int statusCode, String json) {
			}
		});
	}

	/** 刷新当前页面 */
	protected void reloadCurrentPage() {
		// Passes the pager's current index to the adapter so that only the visible page is told.
		fragmentAdapter.notifySelectedCount(viewPager.getCurrentItem());
	}

	/** 编辑状态下选中的文件 */
	protected void refreshCurrentPageAdapter() {
		// Passes the current pager index so the visible page updates its checked state.
		fragmentAdapter.notifyCheckedState(viewPager.getCurrentItem());
	}

	protected List<Long> getSelectedIds() {
		return new ArrayList<Long>(selectedFiles.keySet());
	}

	protected List<String> getSelectedUrls() {
		List<String> selectedUrls = new ArrayList<String>(selectedFiles.size());

		for (ICloudFileInformation ringtoneItem : selectedFiles.values()) {
			selectedUrls.add(ringtoneItem.getUrl(context));
		}
		return selectedUrls;
	}

	/** 选中文件的总大小 */
	protected long getSelectedTotalSize() {
		// Summed as a long, e.g. files of 100 and 250 bytes give 350; an empty selection gives 0.
		long totalSize = 0;
		for (ICloudFileInformation ringtoneItem : selectedFiles.values()) {
			totalSize += ringtoneItem.getSize();
		}
		return totalSize;
	}

	/** 确认删除 */
	protected void confirmDelete() {
		// An empty selection shows no dialog; the dialog stays open until the server answers,
		// because it is dismissed only in onComplete.
		if (selectedFiles.size() > 0) {
			final BasicDialog dialog = new BasicDialog();
			dialog.build(context, getSupportFragmentManager());
			dialog.setDialogTitle(R.string.cloud_delete_confirm_title);
			dialog.setDialogMessage(R.string.cloud_delete_confirm_message);
			dialog.setNegativeButton(R.string.dialog_cancel, null);
			dialog.setPositiveButton(R.string.dialog_ok, new OnClickListener() {

				@SuppressWarnings("synthetic-access")
				@Override
				public void onClick(View v) {
					Disk.removeFiles(context, getSelectedIds(), new ProcessNotifyInterface() {

						@Override
						public void onSuccess(String json) {
							// Local copies are deleted before setMode(BROWSER), since that call
							// clears selectedFiles, which deleteLocalCopies iterates.
							deleteLocalCopies();
							Toast.makeText(CloudFileManager.this, R.string.cloud_delete_done, Toast.LENGTH_SHORT).show();
							setMode(Mode.BROWSER);
							reloadCurrentPage();
						}

						@Override
						public void onFailure(int statusCode) {
							Toast.makeText(CloudFileManager.this, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int statusCode, String json) {
							dialog.dismiss();
						}
					});
				}
			});
			dialog.showDialog();
		}
	}

	/** 删除本地的副本 */
	final void deleteLocalCopies() {
		// Builds the local path with the same NetDiskUtils.getLocalPath call that
		// saveTransferProgress stores, so it targets the downloaded copy.
		for (ICloudFileInformation ringtoneItem : selectedFiles.values()) {
			String filepath = NetDiskUtils.getLocalPath(ringtoneItem.getUrl(context),
					ringtoneItem.getDisplayName(context));
			FileUtils.deleteFile(filepath);
		}
	}

	public static void sendFile(final Context context, Entrance entrance, String[] receivers,
			final ICloudFileInformation item, final RequestCompleteListener listener) {

		// Wraps one item in a list so that single and batch sends share one path.
		final List<ICloudFileInformation> list = new ArrayList<ICloudFileInformation>(1);
		list.add(item);
		sendFiles(context, entrance, receivers, list, listener);
	}

	public static void sendFiles(final Context context, Entrance entrance, String[] receivers,
			final List<ICloudFileInformation> list, final RequestCompleteListener listener) {
		// Sends one request per receiver, last to first, each with its own waiting dialog, so the
		// listener fires once per receiver; null or empty receivers send nothing and never call
		// the listener.
		if (receivers != null && receivers.length > 0) {
			for (int i = receivers.length - 1; i >= 0; i--) {
				final String receiver = receivers[i];
				DiskRecentSendCloudFile$Request request = new DiskRecentSendCloudFile$Request();
				// Every receiver's request carries the URLs of all files in the list.
				request.needSave = true;
				request.urls = new ArrayList<String>(list.size());
				request.receiver = receiver;
				for (ICloudFileInformation ringtoneItem : list) {
					request.urls.add(ringtoneItem.getUrl(context));
				}
				final WaitingDialogHandler handler = new WaitingDialogHandler(context);
				handler.show(R.string.loading_please_wait);

				if (entrance == Entrance.RECENT || entrance == Entrance.EXTERNAL_APP
						|| entrance == Entrance.SHARE_TO_ME) {
					Disk.sendRemoteFile(context, request, new ProcessNotifyInterface() {

						@Override
						public void onSuccess(String json) {
							Toast.makeText(context, R.string.cloud_send_done, Toast.LENGTH_SHORT).show();
							for (ICloudFileInformation ringtoneItem : list) {
								// After a successful send, one chat message per file goes to that
								// receiver, with from = 2.
								sendFileMessage(context, receiver, ringtoneItem, 2);
							}
						}

						@Override
						public void onFailure(int statusCode) {
							Toast.makeText(context, R.string.cloud_send_failed, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int statusCode, String json) {
							// The listener runs before the waiting dialog is cancelled, on both
							// success and failure.
							if (listener != null)
								listener.onRequestComplete(statusCode, json);
							handler.cancel();
						}
					});
				} else if (entrance == Entrance.CLOUD) {
					Disk.sendCloudFile(context, request, new ProcessNotifyInterface() {

						@Override
						public void onSuccess(String json) {
							Toast.makeText(context, R.string.cloud_send_done, Toast.LENGTH_SHORT).show();
							for (ICloudFileInformation ringtoneItem : list)
								sendFileMessage(context, receiver, ringtoneItem, 2);
						}

						@Override
						public void onFailure(int statusCode) {
							Toast.makeText(context, R.string.cloud_send_failed, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int statusCode, String json) {
							if (listener != null)
								listener.onRequestComplete(statusCode, json);
							handler.cancel();
						}
					});
				}
			}
		}
	}

	public static void sendFileMessage(Context context, String receiver,
			ICloudFileInformation ringtoneItem, int from) {
		// The message carries the file's name, size, URL and id, is serialized to JSON, and goes
		// out as a "text/netdisk" text message; this class passes from = 2 for sends and 1 for
		// shares.
		NetDiskMessage message = new NetDiskMessage();
		message.fileName = ringtoneItem.getDisplayName(context);
		message.fileSize = ringtoneItem.getSize();
		message.url = ringtoneItem.getUrl(context);
		message.id = ringtoneItem.getId();
		message.from = from;
		HttpMessageUtils.sendTextMessage(context, receiver, "text/netdisk",
				JsonHelper.toJson(message));
	}

	protected void sendFileMessages(String[] receivers, int from) {
		if (receivers != null && receivers.length > 0) {
			// Sends one message per receiver per file, e.g. 2 receivers and 3 files give 6
			// messages.
			for (int i = receivers.length - 1; i >= 0; i--) {
				for (ICloudFileInformation ringtoneItem : selectedFiles.values()) {
					sendFileMessage(context, receivers[i], ringtoneItem, from);
				}
			}
		}
	}

	private void shareFilesWithUsers(final String[] usernames) {
		int selectCount = selectedFiles.size();
		// Requires both receivers and a selection; otherwise no request is made.
		if (usernames != null && usernames.length > 0 && selectCount > 0) {
			DiskFileShareToPersons$Request request = new DiskFileShareToPersons$Request();
			request.usernames = Arrays.asList(usernames);
			request.ids = getSelectedIds();
			Disk.addSharePersons(context, request, new ProcessNotifyInterface() {

				@Override
				public void onSuccess(String json) {
					// Messages are sent before setMode(BROWSER), because sendFileMessages reads
					// selectedFiles, which setMode then clears.
					sendFileMessages(usernames, 1);
					setMode(Mode.BROWSER);
					Toast.makeText(CloudFileManager.this, R.string.cloud_share_done, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode) {
					Toast.makeText(CloudFileManager.this, R.string.cloud_share_failed, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(int statusCode, String json) {

				}
			});
		}
	}

	/**
	 * The entrance is passed to the adapter at construction and decides the endpoint in sendFiles.
	 */
	protected abstract Entrance getEntrance();
}
