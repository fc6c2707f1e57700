/*
 * Recent-files list built on CloudFileManagerFragment. It requests pages of 30 recent files of the
 * fragment's type, starting after the last id, and parses the reply into
 * DiskRecentFileList$Response items. In browser mode a click opens the recent-file detail screen
 * in place of the base class's cloud detail. Its adapter fills each row with an icon or thumbnail,
 * name, description and sender.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.view.View;

import com.zenvono.R;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskRecentFileList;
import com.zenvono.remote.disk.DiskRecentFileList$Request;
import com.zenvono.remote.disk.DiskRecentFileList$Response;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;
import com.zenvono.utils.FileUtils;

import java.util.List;

public class CloudRecentFragment extends CloudFileManagerFragment<DiskRecentFileList$Response> {

	@Override
	protected void requestData() {
		DiskRecentFileList$Request req = new DiskRecentFileList$Request();
		// 30 matches the page-size check in requestCallback; changing one without the other breaks
		// end-of-list detection.
		req.requestCount = 30;
		req.type = getFileType();
		// The cursor is null on the first page and is the last item's id on later pages.
		req.lastId = getLastId();
		Disk.listRecentFiles(activity, req, requestCallback);
	}

	@Override
	protected List<DiskRecentFileList$Response> parseList(String result) {
		return DiskRecentFileList.parseFileList(result);
	}

	@Override
	protected CloudFileManagerAdapter<DiskRecentFileList$Response> createAdapter() {
		return new RecentFileListAdapter(activity, null, mode);
	}

	@Override
	protected boolean interceptItemClick(View v, DiskRecentFileList$Response file) {
		// Returning true skips the base handling; in pick and edit modes the base class handles
		// the click.
		if (mode == CloudFileManager.Mode.BROWSER && file != null) {
			NetDiskFileDetailActivity.launchRecent(activity, file);
			return true;
		}
		return false;
	}

	class RecentFileListAdapter extends CloudFileManagerAdapter {

		protected void bindFileView(View view, DiskRecentFileList$Response file) {
			super.bindFileView(view, file);
			if (file != null) {
				// Type 2 rows load a thumbnail from the file's URL, with a listener that redraws
				// the list once it arrives; other types get an icon chosen by the name's
				// extension.
				if (getFileType() == 2) {
					setTextOrImageByTag(view, R.id.attach_file_icon, file.getUrl(context));
					loadImageWithListener(view, R.id.attach_file_icon, file.getDisplayName(context), file.getUrl(context), imageLoadListener);
				} else {
					setImageResource(view, R.id.attach_file_icon, CloudUtils.getFileIconRes(FileUtils.getExtension(file.getDisplayName(context))));
				}
					
				setTextOrImageByTag(view, R.id.valid_time, file.getDisplayName(context));
				setTextOrImageByTag(view, R.id.retrieve_code_value, file.getDescription(context));
				setTextOrImageByTag(view, R.id.sharer, file.getFrom(context));
			}
		}

		@Override
		protected void bindFileView(View views, ICloudFileInformation file) {
			// Both bind entry points cast, so every item must be a DiskRecentFileList$Response.
			bindFileView(views, (DiskRecentFileList$Response) file);
		}

		public RecentFileListAdapter(Context context, List<DiskRecentFileList$Response> list, CloudFileManager.Mode mode) {
			super(context, list, mode);
		}

		@Override
		protected void bindView(View view, Object info) {
			bindFileView(view, (DiskRecentFileList$Response) info);
		}
	}
}
