package com.zenvono.utils.http;

import android.content.Context;
import android.widget.ProgressBar;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.zenvono.MyApplication;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A wrapper for the ProgressHelper
 */
public class FileTransfer {

	/**
	 * Context for action
	 */
	Context context = MyApplication.getAppContext();

	/**
	 * The transfer manager to deal with the action of adding a listener binding a progressbar
	 */
	TransferProgressManager progressManager = TransferProgressManager.getInstance();

	/**
	 * Progress database manager
	 */
	TransferProgressEM transferDb = TransferProgressEM.getInstance();

	/**
	 * The map to hold all the calls
	 */
	ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<String, Call>();

	/**
	 * Base client. progressClient is derived from it in the constructor.
	 */
	private OkHttpClient client = new OkHttpClient();

	private OkHttpClient progressClient;

	/**
	 * The progress listener to update the progress
	 */
	private ProgressListener progressListener = new ProgressListener() {
		// Each progress tick is written to the transfer table under its tag. isDone reads back
		// from that table.
		public void onProgress(String tag, long bytesRead, long contentLength, long spendTime, boolean done) {
			Log.debug("FileTransfer", "update tag:" + tag + " bytesDone:" + bytesRead + " total:" + contentLength);
			transferDb.updateProgress(tag, bytesRead, contentLength, spendTime, done);
		}
	};
	/**
	 * Singleton pattern
	 */
	private static FileTransfer instance;

	private FileTransfer() {
		// The Stetho interceptor is added only in debuggable builds.
		if (MyApplication.debuggable) {
			client.networkInterceptors().add(new StethoInterceptor());
		}
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			client.setWriteTimeout(2, TimeUnit.HOURS);
		}
		// Settings are applied to client before addProgressListener is given it.
		progressClient = ProgressHelper.addProgressListener(client, progressListener);
	}

	/**
	 * Get the single instance
	 *
	 * @return the single instance of {@link FileTransfer}
	 */
	public static synchronized FileTransfer getInstance() {
		if (instance == null) {
			instance = new FileTransfer();
		}
		return instance;
	}

	/**
	 * Get the OkHttpClient which is not wrapped by the progress helper
	 *
	 * @return OkHttpClient
	 */
	public OkHttpClient getClient() {
		return client;
	}

	/**
	 * Get the OkHttpClient which is wrapped by the progress helper
	 *
	 * @return OkHttpClient
	 */
	public OkHttpClient getProgressClient() {
		return progressClient;
	}

	/**
	 * Get the default progress listener
	 *
	 * @return
	 */
	public ProgressListener getProgressListener() {
		return progressListener;
	}

	/**
	 * Download a file and bind a progressBar
	 *
	 * @param tag
	 * @param path
	 * @param dir
	 * @param fileName
	 * @param processInterface
	 * @param progressBar
	 * @param listener
	 */
	public void downloadWithProgressBar(String tag, String path, String dir, String fileName, ProcessNotifyInterface processInterface, ProgressBar progressBar, TransferCompleteListener listener) {
		// The download starts before the bar is bound. Both are keyed by tag, so the same tag must
		// be used later to unbind or cancel.
		FileDownloader downloader = new FileDownloader();
		downloader.download(tag, path, dir, fileName, processInterface);
		progressManager.bindProgressBar(tag, progressBar, listener);
	}

	/**
	 * Download a file and add a listener
	 *
	 * @param tag
	 * @param path
	 * @param dir
	 * @param fileName
	 * @param processInterface
	 */
	public void downloadWithListener(String tag, String path, String dir, String fileName, ProcessNotifyInterface processInterface, TransferListener transferListener) {
		FileDownloader downloader = new FileDownloader();
		downloader.download(tag, path, dir, fileName, processInterface);
		progressManager.addListener(tag, transferListener);
	}

	/**
	 * 同步下载
	 *
	 * @param tag
	 * @param path
	 * @param fileName
	 * @return
	 */
	public boolean downloadSync(String tag, String path, String fileName) {
		// Runs on the calling thread and returns whether the download succeeded.
		FileDownloader downloader = FileDownloader.prepare(tag, path, fileName);
		return downloader.execute();
	}

	/**
	 * 同步下载
	 *
	 * @param tag
	 * @param pathWithName
	 * @return
	 */
	public boolean downloadSyncByPath(String tag, String pathWithName) {
		if (pathWithName != null && tag != null) {
			// Splits at the last '/'. For example, "a/b/c.txt" gives path "a/b" and name "c.txt".
			// A value with no '/', or a null tag or path, returns false without downloading.
			int pos = pathWithName.lastIndexOf("/");
			if (pos >= 0) {
				String path = pathWithName.substring(0, pos);
				String fileName = pathWithName.substring(pos + 1);
				FileDownloader downloader = FileDownloader.prepare(tag, path, fileName);
				return downloader.execute();
			}
		}
		return false;
	}

	/**
	 * 下载文件到网络存储文件夹中
	 *
	 * @param tag
	 * @param path
	 * @param fileNameWithExtension
	 * @param processInterface
	 * @param transferListener
	 */
	public void downloadToNetDisk(String tag, String path, String fileNameWithExtension, ProcessNotifyInterface processInterface, TransferListener transferListener) {
		// The folder is picked by the name's suffix, as NetDiskUtils.getLocalPath does, while the
		// file keeps the full name passed in.
		String suffix = FileUtils.getExtension(fileNameWithExtension);
		FileDownloader downloader = new FileDownloader();
		downloader.download(tag, path, NetDiskUtils.getDestDir(suffix), fileNameWithExtension, processInterface);
		progressManager.addListener(tag, transferListener);
	}

	/**
	 * Download quietly without any progress callback
	 *
	 * @param tag
	 * @param path
	 * @param fileNameWithExtension
	 */
	public void downloadToNetDiskQuietly(String tag, String path, String fileNameWithExtension) {
		String suffix = FileUtils.getExtension(fileNameWithExtension);
		FileDownloader downloader = new FileDownloader();
		// A null process interface and no listener mean no callbacks reach the caller.
		downloader.download(tag, path, NetDiskUtils.getDestDir(suffix), fileNameWithExtension, null);
	}

	/**
	 * The generic method to upload a file
	 *
	 * @param tag
	 * @param processInterface
	 * @param transferListener
	 */
	public void uploadWithListener(String tag, ProcessNotifyInterface processInterface, TransferListener transferListener) {
		FileUploader uploader = new FileUploader(context);
        // Listeners added under this tag receive this upload's progress.
        uploader.startCheckedUpload(tag, processInterface);
		progressManager.addListener(tag, transferListener);
	}

	/**
	 * Upload a file to a specified path with progress callbacks
	 *
	 * @param tag
	 * @param uploadUrl
	 * @param processInterface
	 * @param transferListener
	 */
	public void uploadToPath(String tag, String uploadUrl, ProcessNotifyInterface processInterface, TransferListener transferListener) {
		FileUploader uploader = new FileUploader(context);
        uploader.startReceiverUpload(tag, uploadUrl, processInterface);
		progressManager.addListener(tag, transferListener);
	}

	/**
	 * Sync upload with url.
	 *
	 * @param tag Tag of transfer.
	 * @param uploadUrl Url for uploading.
	 * @return RequestResult.
	 */
	public FileUploader.RequestResult uploadSyncWithUrl(String tag, String uploadUrl) {
		return FileUploader.uploadWithUrl(context, tag, tag, uploadUrl);
	}

	/**
	 * Sync upload.
	 * @param tag Tag of transfer.
	 * @return RequestResult.
	 */
	public FileUploader.RequestResult uploadSyncToDisk(String tag) {
		return FileUploader.uploadToDisk(context, tag);
	}

	/**
	 * cancel a task specified by the tag
	 *
	 * @param tag
	 */
	public void cancel(String tag) {
		Log.debug("FileTransfer", "cancel tag:" + tag);
		if (tag == null) {
			return;
		}
		// A transfer may have no registered Call. client.cancel(tag) and discardTransfer run either
		// way.
		client.cancel(tag);
		Call call = calls.get(tag);
		if (call != null) {
			call.cancel();
			calls.remove(tag);
		}
		progressManager.discardTransfer(tag);
	}

	/**
	 * Register a Call in the map
	 */
	public void registerCall(String tag, Call call) {
		// A null tag or call is ignored. The first registration wins: a later Call under the same
		// tag is dropped until unregisterCall or cancel removes the first.
		if (tag == null) {
			return;
		}
		if (call == null) {
			return;
		}
		Call presetCall = calls.get(tag);
		if (presetCall != null) {
			return;
		}
		calls.put(tag, call);
	}

	/**
	 * unregisterCall
	 *
	 * @param tag
	 */
	public void unregisterCall(String tag) {
		if (tag == null) {
			return;
		}
		calls.remove(tag);
	}

	/**
	 * Return whether the call registered already
	 *
	 * @param tag
	 * @return true if in the call list, otherwise false
	 */
	public boolean hasCall(String tag) {
		if (tag == null) {
			return false;
		}
		Call call = calls.get(tag);
		return call != null;
	}

	/**
	 * Add a listener to a tag
	 *
	 * @param tag
	 * @param listener
	 */
	public void addListener(String tag, TransferListener listener) {
		progressManager.addListener(tag, listener);
	}

	/**
	 * Bind a progress bar to a specified tag
	 *
	 * @param tag
	 * @param progressBar
	 */
	public void bindProgressBar(String tag, ProgressBar progressBar, TransferCompleteListener listener) {
		progressManager.bindProgressBar(tag, progressBar, listener);
	}

	/**
	 * Remove a listener from a specified tag
	 *
	 * @param tag
	 * @param listener
	 */
	public void removeListener(String tag, TransferListener listener) {
		progressManager.removeListener(tag, listener);
	}

	/**
	 * Remove the progress bar form a tag
	 *
	 * @param tag
	 * @param progressBar
	 */
	public void unbindProgressBar(String tag, ProgressBar progressBar) {
		progressManager.unbindProgressBar(tag, progressBar);
	}

	/**
	 * Remove all the tag's subscribers
	 *
	 * @param tag
	 */
	public void unsubscribeAll(String tag) {
		progressManager.unsubscribeAll(tag);
	}

	/**
	 * Check whether a task is finished.
	 *
	 * @param tag
	 * @return
	 */
	public boolean isDone(String tag) {
		// Answered from the progress table, not from the registered calls.
		return transferDb.isDone(tag);
	}

	/**
	 * Check whether a transfer under the tag is still running: a download whose call is
	 * registered, or a transfer whose progress row has started and not finished.
	 *
	 * @param tag
	 * @return
	 */
	public boolean isTransferring(String tag) {
		if (hasCall(tag)) {
			return true;
		}
		TransferProgress progress = transferDb.findByTag(tag);
		return progress != null && progress.isInProgress();
	}
}
