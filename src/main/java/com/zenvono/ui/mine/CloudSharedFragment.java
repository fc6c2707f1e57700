/*
 * Lists the files the user has shared, as one tab of the cloud file manager filtered by file type.
 * requestData asks Disk.listShareFiles for a page, the base class's requestCallback receives the
 * reply, and parseList turns it into responses shown by SharedFileListAdapter. In browser mode a
 * tap opens the file's share detail screen; in other modes the base class handles it.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskFileShareFileList;
import com.zenvono.remote.disk.DiskFileShareFileList$Request;
import com.zenvono.remote.disk.DiskFileShareFileList$Response;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;
import com.zenvono.ui.mine.CloudFileManager.Mode;
import com.zenvono.utils.FileUtils;

import java.util.List;

public class CloudSharedFragment extends CloudFileManagerFragment<DiskFileShareFileList$Response> {

	@Override
	protected void requestData() {
		DiskFileShareFileList$Request request = new DiskFileShareFileList$Request();
		// Pages hold 30 files; lastId lets each request continue after the last file already
		// loaded.
		request.requestCount = 30;
		request.type = getFileType();
		request.lastId = getLastId();
		Disk.listShareFiles(activity, request,
				requestCallback);
	}

	@Override
	protected List<DiskFileShareFileList$Response> parseList(String result) {
		return DiskFileShareFileList.parseFileList(result);
	}

	@Override
	protected CloudFileManagerAdapter<DiskFileShareFileList$Response> createAdapter() {
		return new SharedFileListAdapter(activity, null, mode);
	}

	@Override
	protected boolean interceptItemClick(View view, DiskFileShareFileList$Response response) {
		// Returning false leaves the click to the base fragment, as happens in every mode but
		// browsing or when no item is given.
		if (mode == Mode.BROWSER) {
			if (response != null) {
				NetDiskFileDetailActivity.launchShare(activity, response);
				return true;
			}
		}

		return false;
	}

	/**
	 * Extends the raw base type, hence the casts to DiskFileShareFileList$Response in the bind methods.
	 */
	class SharedFileListAdapter extends CloudFileManagerAdapter {

		public SharedFileListAdapter(Context context, List list, Mode mode) {
			super(context, list, mode);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void bindView(View convertView, Object item) {
			bindSharedFileView(convertView, (DiskFileShareFileList$Response) item);
		}

		@Override
		protected void bindFileView(View convertView,
				ICloudFileInformation fileInfo) {
			bindSharedFileView(convertView, (DiskFileShareFileList$Response) fileInfo);
		}

		protected void bindSharedFileView(View convertView, DiskFileShareFileList$Response response) {
			// The base class binds its common row parts first; the fields below are then set for
			// shared files.
			super.bindFileView(convertView, response);

			if (response != null) {
				// Type 2 is the picture tab (position 1 in FMFragmentAdapter), so a thumbnail
				// loads from the file's URL; other tabs show an icon chosen from the name's
				// extension.
				if (CloudSharedFragment.this.getFileType() == 2) {
					this.loadImageWithListener(convertView, R.id.imageView, response
							.getDisplayName(context), response
							.getUrl(context),
							CloudSharedFragment.this.imageLoadListener);
				} else {
					this.setImageResource(convertView, R.id.imageView,
							CloudUtils.getFileIconRes(FileUtils
									.getExtension(response.getDisplayName(context))));
				}

				setTextOrImageByTag(convertView, R.id.titleView, response
						.getDisplayName(context));
				setTextOrImageByTag(convertView, R.id.timesView, response
						.getDescription(context));
				setTextOrImageByTag(convertView, R.id.nameView, response
						.getFrom(context));
			}
		}
	}
}
