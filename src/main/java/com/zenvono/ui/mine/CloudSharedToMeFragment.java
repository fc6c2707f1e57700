/*
 * Lists the files other users have shared with this user, as one tab of the cloud file manager
 * filtered by file type. requestData asks Disk.listShareToMeFiles for a page, the reply comes back
 * through the base class's requestCallback, and parseList converts it for
 * SharedToMeFileListAdapter. While browsing, a tap opens the file's detail screen in its
 * shared-with-me form; otherwise the base class decides what a tap does.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskShareToMeFileList;
import com.zenvono.remote.disk.DiskShareToMeFileList$Request;
import com.zenvono.remote.disk.DiskShareToMeFileList$Response;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;
import com.zenvono.ui.mine.CloudFileManager.Mode;
import com.zenvono.utils.FileUtils;

import java.util.List;

public class CloudSharedToMeFragment extends CloudFileManagerFragment<DiskShareToMeFileList$Response> {

	@Override
	protected void requestData() {
		DiskShareToMeFileList$Request request = new DiskShareToMeFileList$Request();
		// Thirty files per request, continuing after the id getLastId returns, so scrolling
		// fetches the next page.
		request.requestCount = 30;
		request.type = getFileType();
		request.lastId = getLastId();
		Disk.listShareToMeFiles(activity, request,
				requestCallback);
	}

	@Override
	protected List<DiskShareToMeFileList$Response> parseList(String result) {
		return DiskShareToMeFileList.parseFileList(result);
	}

	@Override
	protected CloudFileManagerAdapter<DiskShareToMeFileList$Response> createAdapter() {
		return new SharedToMeFileListAdapter(activity, null, mode);
	}

	@Override
	protected boolean interceptItemClick(View view, DiskShareToMeFileList$Response response) {
		// Only browser mode with a real item is intercepted; false hands the click back to the
		// base fragment.
		if (mode == Mode.BROWSER) {
			if (response != null) {
				NetDiskFileDetailActivity.launchShareToMe(activity, response);
				return true;
			}
		}

		return false;
	}

	/**
	 * Extends the raw base type, hence the casts to DiskShareToMeFileList$Response in the bind methods.
	 */
	class SharedToMeFileListAdapter extends CloudFileManagerAdapter {

		public SharedToMeFileListAdapter(Context context, List list, Mode mode) {
			super(context, list, mode);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void bindView(View convertView, Object item) {
			bindSharedToMeFileView(convertView, (DiskShareToMeFileList$Response) item);
		}

		@Override
		protected void bindFileView(View convertView,
				ICloudFileInformation fileInfo) {
			bindSharedToMeFileView(convertView, (DiskShareToMeFileList$Response) fileInfo);
		}

		protected void bindSharedToMeFileView(View convertView,
				DiskShareToMeFileList$Response response) {
			// Common row parts come from the base binder before the image and text fields below
			// replace its values.
			super.bindFileView(convertView, response);

			if (response != null) {
				// The picture tab uses type 2, so its rows get a thumbnail loaded with the
				// fragment's listener; any other tab gets a static icon from the file extension.
				if (CloudSharedToMeFragment.this.getFileType() == 2) {
					this.loadImageWithListener(convertView, R.id.imageView, response
							.getDisplayName(context), response
							.getUrl(context),
							CloudSharedToMeFragment.this.imageLoadListener);
				} else {
					this.setImageResource(convertView, R.id.imageView,
							CloudUtils.getFileIconRes(FileUtils
									.getExtension(response.getDisplayName(context))));
				}

				setTextOrImageByTag(convertView, R.id.titleView, response
						.getDisplayName(context));
				setTextOrImageByTag(convertView, R.id.timesView, response
						.getDescription(context));
				// nameView shows who the file came from.
				setTextOrImageByTag(convertView, R.id.nameView, response
						.getFrom(context));
			}
		}
	}
}
