package com.zenvono.ui.mine;

import android.content.Context;
import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskListFile;
import com.zenvono.remote.disk.DiskListFile$Request;
import com.zenvono.remote.disk.DiskListFile$Response;
import com.zenvono.utils.FileUtils;

import java.util.List;

/**
 * Page of the files kept in the user's cloud disk, loaded in batches of 30 for the page's file
 * type. A tap in browse mode opens the file through the base class.
 */
public class CloudAllFragment extends CloudFileManagerFragment<DiskListFile$Response> {

	@Override
	protected void requestData() {
		DiskListFile$Request request = new DiskListFile$Request();
		request.requestCount = 30;
		request.type = getFileType();
		request.lastId = getLastId();
		Disk.listFiles(activity, request, requestCallback);
	}

	@Override
	protected List<DiskListFile$Response> parseList(String result) {
		return DiskListFile.parseFileList(result);
	}

	@Override
	protected CloudFileManagerAdapter<DiskListFile$Response> createAdapter() {
		return new AllFileListAdapter(activity, null, mode);
	}

	class AllFileListAdapter extends CloudFileManagerAdapter<DiskListFile$Response> {

		AllFileListAdapter(Context context, List<DiskListFile$Response> list, CloudFileManager.Mode mode) {
			super(context, list, mode);
		}

		@Override
		protected void bindView(View view, DiskListFile$Response file) {
			bindFileView(view, file);
			if (file != null) {
				// Pictures show themselves, other files an icon for their extension.
				if (getFileType() == 2) {
					loadImageWithListener(view, R.id.imageView, file.getDisplayName(context), file.getUrl(context),
							imageLoadListener);
				} else {
					setImageResource(view, R.id.imageView,
							CloudUtils.getFileIconRes(FileUtils.getExtension(file.getDisplayName(context))));
				}
				setTextOrImageByTag(view, R.id.titleView, file.getDisplayName(context));
				setTextOrImageByTag(view, R.id.timesView, file.getDescription(context));
				setTextOrImageByTag(view, R.id.nameView, file.getFrom(context));
			}
		}
	}
}
