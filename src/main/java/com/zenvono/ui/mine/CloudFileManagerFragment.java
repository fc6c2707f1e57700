/*
 * Pages cloud file listings into a ListView and lets the user browse them, pick one file, or
 * toggle several into a shared selection map. onCreateView builds the adapter with createAdapter
 * and asks for the first page at once. Subclasses send the request in requestData, reading
 * getFileType and getLastId, and pass requestCallback, which parses the reply with parseList and
 * hands it to applyPage. Stopping a scroll at the bottom loads the next page, keyed by the last
 * item's id, and the loading flag allows one request at a time. Operations that arrive through
 * update switch the mode, reload on a category change or refresh one row.
 */
package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.R;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.api.SuffixMineTypeMap;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class CloudFileManagerFragment<T extends ICloudFileInformation> extends
		SherlockFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		Observer {

	private static final String TAG = "CloudFileManagerFragment";

	protected ListView listView;
	protected CloudFileManagerAdapter<T> adapter;
	protected CloudFileManager fileManager;
	/**
	 * Selection keyed by file id, shared with whoever calls setSelectedFiles and handed to the
	 * adapter with every page; while it is null, multi-select clicks are ignored.
	 */
	protected HashMap<Long, ICloudFileInformation> selectedFiles;
	protected CloudFileManager.Mode mode = CloudFileManager.Mode.BROWSER;
	private CartObserver cartObserver;
	/**
	 * Set when a category change targets a tab other than this one; onResume consumes it and
	 * reloads the first page.
	 */
	private boolean pendingReload = false;

	/**
	 * Default 4, which getTypeIndex maps to tab index 3.
	 */
	private int fileType = 4;

	protected Context activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.fragment_recent_files,
				null);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// The first request goes out as soon as the view exists, so the adapter must already be
		// set before any reply reaches applyPage.
		loadFirstPage();
		return listView;
	}

	@Override
	public void onStart() {
		super.onStart();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Paging state: loading allows one request at a time, appending picks append over replace,
	 * endReached stops further pages, and lastId is the cursor that requestData sends.
	 */
	boolean loading = false;
	private boolean atBottom = false;
	boolean endReached = false;
	private boolean appending = false;
	private Long lastId = null;

	@SuppressWarnings("unchecked")
	ProcessNotifyInterface requestCallback = new ProcessNotifyInterface() {

		@Override
		public void onSuccess(String result) {
			List<T> files = parseList(result);
			// An unparsable reply leaves the list and endReached unchanged; only onComplete clears
			// loading.
			if (files == null) {
				return;
			}
			applyPage(files);
			// a page shorter than the requested size means there is nothing more to load
			if (files.size() < 30) {
				// Exactly 30 items leaves endReached false, so one more request follows, and if
				// that one returns 0 items this check then sets it.
				endReached = true;
			}

		}

		@Override
		public void onFailure(int error_code) {
		}

		@Override
		public void onComplete(int status_code, String result) {
			// Loading is cleared here rather than in onSuccess, so no new page can start until
			// onComplete runs.
			loading = false;
		}
	};

	/**
	 * Redraws the rows when an image finishes loading, so the image appears in its row.
	 */
	protected ContactsAsyncHelper.OnImageLoadCompleteListener imageLoadListener = new ContactsAsyncHelper.OnImageLoadCompleteListener() {

		@Override
		public void onImageLoadComplete(int token, Object cookie,
				ImageView iView, boolean imageLoaded) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	protected abstract void requestData();

	/**
	 * Switches to replace mode and clears the cursor and the end flag; a call made while a request
	 * is running is dropped, not queued.
	 */
	private void loadFirstPage() {
		if (!loading) {
			loading = true;
			appending = false;
			endReached = false;
			lastId = null;
			requestData();
		}
	}

	/**
	 * Moves to append mode with the given id as the cursor; it is ignored while a request is
	 * running.
	 */
	private void loadNextPage(Long last) {
		if (!loading) {
			loading = true;
			appending = true;
			lastId = last;
			requestData();
		}
	}

	protected int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	// maps the file type of this fragment to its tab index
	private final int getTypeIndex() {
		// File types 2, 3 and 4 map to tab indices 1, 2 and 3; any other value, 1 included, gives
		// 0.
		int i = 0;
		switch (getFileType()) {
		case 2:
			i = 1;
			break;
		case 3:
			i = 2;
			break;
		case 4:
			i = 3;
			break;

		}
		return i;
	}

	/**
	 * Sorts a file name by its suffix: audio or video gives 2, picture gives 1 and document gives
	 * 0. A missing or unknown suffix gives 3. Audio and video are checked first.
	 */
	public static final int getFileCategory(String file_name) {
		int file_type = 3;
		String suffix = NetDiskUtils.getSuffix(file_name);
		if (suffix != null) {
			if (SuffixMineTypeMap.isAudio(suffix) || SuffixMineTypeMap.isVideo(suffix)) {
				file_type = 2;
			} else if (SuffixMineTypeMap.isPicture(suffix)) {
				file_type = 1;
			} else if (SuffixMineTypeMap.isDocument(suffix)) {
				file_type = 0;
			}
		}
		return file_type;
	}

	protected abstract List<T> parseList(String result);

	public void setPendingReload(boolean pendingReload) {
		this.pendingReload = pendingReload;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingReload) {
			pendingReload = false;
			loadFirstPage();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops every observer registered through addSelectionObserver; a later call creates a new
		// CartObserver.
		if (cartObserver != null) {
			cartObserver.deleteObservers();
			cartObserver = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (adapter != null) {
			if (isVisibleToUser) {
				adapter.onVisible();
			} else {
				adapter.onHidden();
			}
		}
	}

	// loads the next page once scrolling stops at the bottom of the list
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// atBottom comes from the most recent onScroll call, and the id of the last adapter item
		// becomes the cursor for the next page.
		if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !endReached) {
			ICloudFileInformation lastFile = (ICloudFileInformation) adapter.getLastItem();
			if (lastFile != null) {
				loadNextPage(lastFile.getId());
			}
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with first 20, visible 10 and total 30 this is true; an empty list never
		// counts as the bottom.
		atBottom = firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0;
		if (adapter != null) {
			adapter.onScroll(firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	protected abstract CloudFileManagerAdapter<T> createAdapter();

	protected Long getLastId() {
		return lastId;
	}

	public final void applyPage(List<T> files) {
		// The selection map is passed again with every page, so rows that are bound later still
		// reflect it.
		adapter.setSelectedFiles(selectedFiles);
		if (appending) {
			adapter.appendData(files);
		} else {
			adapter.setData(files);
		}
	}

	public void setSelectedFiles(HashMap<Long, ICloudFileInformation> mSelectedFiles) {
		this.selectedFiles = mSelectedFiles;
	}

	public void setMode(CloudFileManager.Mode mode) {
		this.mode = mode;
		if (adapter != null) {
			adapter.setMode(mode);
		}
	}

	public void setFileManager(CloudFileManager mFileManager) {
		this.fileManager = mFileManager;
	}

	/**
	 * The observable is created lazily, and each observer added here receives the selection map on
	 * notify.
	 */
	public void addSelectionObserver(Observer observer) {
		if (cartObserver == null) {
			cartObserver = new CartObserver();
		}
		cartObserver.addObserver(observer);
	}

	class CartObserver extends Observable {
		@Override
		public void notifyObservers() {
			// Observable.notifyObservers does nothing unless the changed flag is set, so it must
			// be set first.
			setChanged();
			super.notifyObservers(selectedFiles);
		}
	}

	@Override
	public final void update(Observable observable, Object data) {
		// data must be a FMFragmentAdapter.Operation. Type 1 carries a Mode, type 2 a tab index
		// and type 3 an item position; any other type is only logged.
		FMFragmentAdapter.Operation op = (FMFragmentAdapter.Operation) data;
		switch (op.type) {
		case 1:
			switchMode((CloudFileManager.Mode) op.value);
			break;
		case 2:
			onCategoryChanged(((Integer) op.value).intValue());
			break;
		case 3:
			onItemUpdated(((Integer) op.value).intValue());
			break;
		}
		Log.debug(TAG, "update data:" + data);
	}

	protected void switchMode(CloudFileManager.Mode mode) {
		this.mode = mode;
		if (adapter != null) {
			adapter.setMode(mode);
		}
	}

	/**
	 * Example: with fileType 3 the index is 2, so tab_index 2 reloads now and any other tab defers
	 * the reload to onResume.
	 */
	protected void onCategoryChanged(int tab_index) {
		if (tab_index == getTypeIndex()) {
			loadFirstPage();
		} else {
			setPendingReload(true);
		}
	}

	protected void onItemUpdated(int item_position) {
		adapter.refreshItem(item_position);
	}

	protected boolean interceptItemClick(View v, T item) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ICloudFileInformation file = (ICloudFileInformation) parent.getItemAtPosition(position);
		// A subclass can consume the click by returning true, which skips the mode handling below.
		if (interceptItemClick(v, (T) file)) {
			return;
		}
		// BROWSER opens the file's detail screen. PICK_SINGLE records the file and tells the
		// manager to finish picking. Every other mode toggles the row's checkbox, mirrors it in
		// selectedFiles and notifies the selection observers.
		if (mode == CloudFileManager.Mode.BROWSER) {
			if (file != null) {
				NetDiskFileDetailActivity.launchCloud(activity, file);
			}
		} else if (mode == CloudFileManager.Mode.PICK_SINGLE) {
			if (file != null) {
				selectedFiles.put(file.getId(), file);
				fileManager.finishPicking();
			}
		} else {
			CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
			if (checkbox == null || file == null || selectedFiles == null) {
				return;
			}
			// The new state is the inverse of the checkbox's current state, and the map is updated
			// to match.
			boolean checked = !checkbox.isChecked();
			checkbox.setChecked(checked);
			if (checked) {
				selectedFiles.put(file.getId(), file);
			} else {
				selectedFiles.remove(file.getId());
			}
			if (this.cartObserver != null) {
				this.cartObserver.notifyObservers();
			}
		}
	}
}
