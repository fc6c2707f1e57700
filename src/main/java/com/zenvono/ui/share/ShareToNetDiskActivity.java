/*
 * Uploads one shared stream to the cloud disk and finishes at once, leaving progress to a
 * notification. onCreate resolves the stream URI to a local path, skips paths the progress store
 * already marks done, and lets startUpload reject invalid files or files under the app's data
 * directory. On acceptance, startUpload builds the notification and stores the path and name in
 * fields that the two listeners then use. Progress updates the bar, success retargets the
 * notification to CloudAllActivity, failure removes it, and completion unregisters the progress
 * listener.
 */
package com.zenvono.ui.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.R;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.ui.mine.CloudAllActivity;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.NotificationHelper;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.http.TransferListener;

import java.io.File;
import java.io.IOException;

public class ShareToNetDiskActivity extends SherlockFragmentActivity  {
	
	Context context;
	FileTransfer fileTransfer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		fileTransfer = FileTransfer.getInstance();
		Intent intent = this.getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		Uri uri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String filePath = FileUtils.queryAbsolutePathByUri(this, uri);
		
		// The done check comes first, so a file already uploaded gets a toast and no new transfer.
		if(TransferProgressEM.getInstance().isDone(filePath)) {
			Toast.makeText(context, R.string.net_disk_upload_repeat_message, Toast.LENGTH_SHORT).show();
		} else if(startUpload(filePath)) {
			// This must follow startUpload, which creates the notification that the listeners also
			// use.
			NotificationHelper.notifyBuilder(context, notification);
			fileTransfer.uploadWithListener(filePath, notifyListener, transferListener);
			Toast.makeText(context, R.string.net_disk_upload_started_title, Toast.LENGTH_LONG).show();
			
			Log.debug("ShareToNetDiskActivity", "action:" + action + "  type:" + type + " filePath:" + filePath);
		} else if(filePath == null) {
			Log.error("ShareToNetDiskActivity", "queryAbsolutePathByUri failed. uri:" + uri);
		} else {
			Toast.makeText(this, String.format(getString(R.string.net_disk_upload_invalid_file_message), filePath), Toast.LENGTH_SHORT).show();
			Log.debug("ShareToNetDiskActivity", "action:" + action + "  type:" + type + " uri:" + uri);
		}
		
		// Reached on every branch, so the activity never stays visible; feedback comes only from
		// the toast and the notification.
		finish();
	}
	
	boolean startUpload(String filePath) {
		boolean canUpload = false;
		if(FileUtils.isValidFile(filePath) && !isInsideDataDir(filePath)) {
			canUpload = true;
			this.filePath = filePath;
			this.fileName = NetDiskUtils.getFilename(filePath);
			notification = NotificationHelper.createProgressNotification(context,
					R.drawable.ic_launcher,
					fileName,
					getString(R.string.net_disk_upload_started_status));
			Bundle bundle = new Bundle();
			// The file path doubles as the transfer tag: CancelUploadConfirmActivity looks up
			// progress and cancels by it, and onComplete removes the listener by the same path.
			bundle.putString("TAG", filePath);
			bundle.putString("FILENAME", fileName);
			bundle.putInt("NOTIFICATION_ID", notification.first);
			notification.second.setContentIntent(NotificationHelper.getActivityPendingIntent(context, CancelUploadConfirmActivity.class, bundle, notification.first));
		}
		return canUpload;
	}
	
	private boolean isInsideDataDir(String filePath) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = new File(filePath).getCanonicalPath();
			// Comparing canonical paths resolves symbolic links and "..". Adding the separator
			// keeps a sibling such as dataDir + "2" from counting as inside.
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as inside, so startUpload refuses it.
			return true;
		}
	}
	
	/**
	 * first is the notification id, second the builder that every update re-posts.
	 */
	Pair<Integer, NotificationCompat.Builder> notification;
	String filePath;
	String fileName;
	final TransferListener transferListener = new TransferListener() {
		@Override
		public void onProgress(final String tag, final int percent, final long totalBytes) {
			NotificationHelper.updateProgressNotification(context,
					notification,
					percent);
			Log.debug("ShareToNetDiskActivity", "update percent:" + percent);
		}
	};
	ProcessNotifyInterface notifyListener = new ProcessNotifyInterface() {
		@Override
		public void onSuccess(String content) {
			Log.debug("ShareToNetDiskActivity", "onSuccess content:" + content);
			Bundle bundle = new Bundle();
			bundle.putString("FILENAME", fileName);
			notification.second.setContentText(context.getString(R.string.net_disk_upload_succeed_status));
			// A zero max with indeterminate false removes the progress bar from the finished
			// notification.
			notification.second.setProgress(0, 0, false);
			notification.second.setUsesChronometer(false);
			notification.second.setContentIntent(NotificationHelper.getActivityPendingIntent(context, CloudAllActivity.class, bundle, notification.first));
			NotificationHelper.notifyBuilder(context, notification);
		}

		@Override
		public void onFailure(int statusCode) {
			Log.debug("ShareToNetDiskActivity", "onFailure statusCode:" + statusCode);
			
			NotificationHelper.cancelNotification(context, notification.first);
		}

		@Override
		public void onComplete(int statusCode, String content) {
			Log.debug("ShareToNetDiskActivity", "onComplete statusCode:" + statusCode + " content:" + content);
			fileTransfer.removeListener(filePath, transferListener);
		}
	};
	
}
