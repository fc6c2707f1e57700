package com.zenvono.ui.mine;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zenvono.R;
import com.zenvono.models.BasicListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of cloud files for the file manager's pages. A row shows its check box while the manager
 * selects files (EDIT, PICK), checked when the file is in the shared selection map. Subclasses
 * fill the icon and the texts in bindView, calling bindFileView for the common part.
 * <p>
 * The row layout carries two sets of views over each other (imageView, titleView, timesView,
 * nameView and attach_file_icon, valid_time, retrieve_code_value, sharer); a page fills the set it
 * names and the other stays empty.
 */
public class CloudFileManagerAdapter<T> extends BasicListAdapter<T> {

	protected CloudFileManager.Mode mode;
	protected HashMap<Long, ICloudFileInformation> selectedFiles;
	private boolean visible = true;
	private int firstVisible = 0;
	private int visibleCount = 0;

	public CloudFileManagerAdapter(Context context, List<T> list, CloudFileManager.Mode mode) {
		super(context, list, R.layout.cloud_file_list_item);
		this.mode = mode;
	}

	public void setMode(CloudFileManager.Mode mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	public void setSelectedFiles(HashMap<Long, ICloudFileInformation> selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	/** Replaces the rows with a first page. */
	public void setData(List<T> list) {
		setItems(list);
	}

	/** Adds a further page below the rows. */
	public void appendData(List<T> list) {
		addItems(list);
	}

	/** Redraws the rows when the item at position is one of them and on screen. */
	public void refreshItem(int position) {
		if (visible && position >= 0 && position < getCount()
				&& (visibleCount == 0 || position >= firstVisible && position < firstVisible + visibleCount)) {
			notifyDataSetChanged();
		}
	}

	/** The page came into view: rows changed while it was hidden (selection, mode) are redrawn. */
	public void onVisible() {
		visible = true;
		notifyDataSetChanged();
	}

	public void onHidden() {
		visible = false;
	}

	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	@Override
	protected void initView(View view) {
		int[] ids = { R.id.checkbox, R.id.imageView, R.id.titleView, R.id.timesView, R.id.nameView,
				R.id.attach_file_icon, R.id.valid_time, R.id.retrieve_code_value, R.id.sharer };
		for (int id : ids) {
			cacheViewById(view, id);
		}
	}

	@Override
	protected void bindView(View view, T item) {
		bindFileView(view, (ICloudFileInformation) item);
	}

	/** The part of a row that every page shares: the check box. */
	protected void bindFileView(View view, ICloudFileInformation file) {
		CheckBox checkBox = (CheckBox) view.getTag(R.id.checkbox);
		if (checkBox == null) {
			return;
		}
		boolean selecting = mode == CloudFileManager.Mode.EDIT || mode == CloudFileManager.Mode.PICK;
		checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
		checkBox.setChecked(selecting && file != null && selectedFiles != null
				&& selectedFiles.containsKey(file.getId()));
	}
}
