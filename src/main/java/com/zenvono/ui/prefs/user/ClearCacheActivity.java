/*
 * Shows the disk size of several cache folder groups and deletes a group after a yes/no dialog.
 * Sizes are measured on a background task when the content view is created and again on each
 * onResume. The measuring methods write the shared long fields, and the success callbacks read
 * those fields to fill the row texts. Each delete runs on a background task behind the waiting
 * dialog. After deleting one group, the success callback re-measures only that group, and the
 * total is rebuilt from whatever the other fields still hold.
 */
package com.zenvono.ui.prefs.user;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.http.AsyncTaskManager;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.widgets.WaitingDialogHandler;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

import java.io.File;

public class ClearCacheActivity extends SimpleActivity {

	private RelativeLayout clearAllRow;
	private RelativeLayout clearMediaRow;
	private RelativeLayout clearLogRow;
	private RelativeLayout clearDbRow;

	TextView mediaSizeText;
	TextView logSizeText;
	TextView dbSizeText;
	private TextView totalSizeText;

	/**
	 * Shown before every background task and cancelled in its success callback, so it must exist
	 * before startSizeCalculation or any listener runs.
	 */
	WaitingDialogHandler waitingDialog;
	FileUtils fileUtils;

	/**
	 * Byte counts filled in by the measuring methods. They keep their last values until
	 * re-measured or cleared, so texts built from them can lag behind the disk.
	 */
	long mediaCacheSize;
	long thumbCacheSize;
	long tempCacheSize;
	long logCacheSize;
	long dbCacheSize;
	long httpCacheSize;

	/**
	 * Asks for confirmation, then runs clearAllCaches on a background task; the success path
	 * zeroes the fields instead of measuring the deleted folders.
	 */
	private OnClickListener clearAllListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final BasicDialog dialog = new BasicDialog();
			dialog.build(ClearCacheActivity.this, getSupportFragmentManager());
			dialog.setDialogMessage(R.string.clear_cache_confirm);
			dialog.setNegativeButton(com.zenvono.R.string.no, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(com.zenvono.R.string.yes, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					waitingDialog.show(com.zenvono.R.string.process_wait_msg);
					new AsyncTaskManager(ClearCacheActivity.this, new AsyncTaskResultListener<String>() {

						@Override
						public void onAsyncTaskFailure(Exception exception) {
						}

						@Override
						public void onAsyncTaskSuccess(String result) {
							onCacheCleared(result);

						}

						public void onCacheCleared (String str) {
							// Shows zero in every row without re-measuring the folders, and sets
							// the size fields to zero.
							mediaCacheSize = thumbCacheSize = tempCacheSize = logCacheSize = dbCacheSize = httpCacheSize = 0L;
							resetSizeTexts();
							waitingDialog.cancel();
						}
					}){

						@Override
						protected String onExecute() {
							return doClearAll();
						}

						// The null result is passed to onCacheCleared, which ignores it.
						protected String doClearAll () {
							clearAllCaches();
							return null;
						}

					}.executeTask();
				}
			});
			dialog.showDialog();
		}
	};

	/**
	 * Deletes the media folders in the background, then re-measures them in the success callback
	 * before rebuilding the total.
	 */
	private OnClickListener clearMediaListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final BasicDialog dialog = new BasicDialog();
			dialog.build(ClearCacheActivity.this, getSupportFragmentManager());
			dialog.setDialogMessage(R.string.clear_media_confirm);
			dialog.setNegativeButton(com.zenvono.R.string.no, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(com.zenvono.R.string.yes, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					waitingDialog.show(com.zenvono.R.string.process_wait_msg);
					new AsyncTaskManager(ClearCacheActivity.this, new AsyncTaskResultListener<String>() {

						@Override
						public void onAsyncTaskFailure(Exception exception) {
						}

						@Override
						public void onAsyncTaskSuccess(String result) {
							onMediaCleared(result);

						}

						// getMediaCacheSizeText walks the folders on the calling thread here and
						// refreshes the four media fields that updateTotalSizeText then reads;
						// logCacheSize keeps its earlier value.
						public void onMediaCleared (String str) {
							mediaSizeText.setText(getMediaCacheSizeText());
							updateTotalSizeText();
							waitingDialog.cancel();
						}
					}){

						@Override
						protected String onExecute() {
							return doClearMedia();
						}

						protected String doClearMedia () {
							clearMediaCaches();
							return null;
						}

					}.executeTask();
				}
			});
			dialog.showDialog();
		}
	};

	/**
	 * Same confirm, delete, re-measure flow as the media row, but for the folder behind
	 * logCacheSize.
	 */
	private OnClickListener clearLogListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final BasicDialog dialog = new BasicDialog();
			dialog.build(ClearCacheActivity.this, getSupportFragmentManager());
			dialog.setDialogMessage(R.string.clear_logs_confirm);
			dialog.setNegativeButton(com.zenvono.R.string.no, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(com.zenvono.R.string.yes, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					waitingDialog.show(com.zenvono.R.string.process_wait_msg);
					new AsyncTaskManager(ClearCacheActivity.this, new AsyncTaskResultListener<String>() {

						@Override
						public void onAsyncTaskFailure(Exception exception) {
						}

						@Override
						public void onAsyncTaskSuccess(String result) {
							onLogCleared(result);

						}

						public void onLogCleared (String str) {
							logSizeText.setText(getLogCacheSizeText());
							updateTotalSizeText();
							waitingDialog.cancel();
						}
					}){

						@Override
						protected String onExecute() {
							return doClearLogs();
						}

						protected String doClearLogs () {
							clearLogCaches();
							return null;
						}

					}.executeTask();
				}
			});
			dialog.showDialog();
		}
	};

	/**
	 * Same flow for the folder behind dbCacheSize; it is attached only in debuggable builds.
	 */
	private OnClickListener clearDbListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final BasicDialog dialog = new BasicDialog();
			dialog.build(ClearCacheActivity.this, getSupportFragmentManager());
			dialog.setDialogMessage(R.string.clear_database_confirm);
			dialog.setNegativeButton(com.zenvono.R.string.no, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(com.zenvono.R.string.yes, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					waitingDialog.show(com.zenvono.R.string.process_wait_msg);
					new AsyncTaskManager(ClearCacheActivity.this, new AsyncTaskResultListener<String>() {

						@Override
						public void onAsyncTaskFailure(Exception exception) {
						}

						@Override
						public void onAsyncTaskSuccess(String result) {
							onDbCleared(result);

						}

						public void onDbCleared (String str) {
							// dbCacheSize is refreshed here but updateTotalSizeText leaves it out
							// of its sum, so the total text does not change because of it.
							dbSizeText.setText(getDbCacheSizeText());
							updateTotalSizeText();
							waitingDialog.cancel();
						}
					}){

						@Override
						protected String onExecute() {
							return doClearDb();
						}

						protected String doClearDb () {
							clearDbCaches();
							return null;
						}

					}.executeTask();
				}
			});
			dialog.showDialog();
		}
	};

	@Override
	protected int getTitleResId() {
		return R.string.clear_cache_title;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.clear_cache_layout;
	}

	@Override
	protected void onContentViewCreated(View superContentView) {
		super.onContentViewCreated(superContentView);

		// Each row id must be in clear_cache_layout, since the cast and setOnClickListener run
		// without a null check.
		clearAllRow = (RelativeLayout) superContentView.findViewById(R.id.clear_all_row);
		clearAllRow.setOnClickListener(clearAllListener);

		clearMediaRow = (RelativeLayout) superContentView.findViewById(R.id.clear_media_row);
		clearMediaRow.setOnClickListener(clearMediaListener);

		clearLogRow = (RelativeLayout) superContentView.findViewById(R.id.clear_log_row);
		clearLogRow.setOnClickListener(clearLogListener);

		clearDbRow = (RelativeLayout) superContentView.findViewById(R.id.clear_db_row);

		// The database row is only available in debuggable builds
		if (isDebuggable(this))
			clearDbRow.setOnClickListener(clearDbListener);
		else
			clearDbRow.setVisibility(View.GONE);

		totalSizeText = (TextView) superContentView.findViewById(R.id.total_size_text);
		mediaSizeText = (TextView) superContentView.findViewById(R.id.media_size_text);
		logSizeText = (TextView) superContentView.findViewById(R.id.log_size_text);
		dbSizeText = (TextView) superContentView.findViewById(R.id.db_size_text);

		// The size text is hidden separately from its row, using the same debuggable check.
		if (isDebuggable(this))
			dbSizeText.setVisibility(View.VISIBLE);
		else
			dbSizeText.setVisibility(View.GONE);


		// Both objects are created before startSizeCalculation, which uses them at once.
		waitingDialog = new WaitingDialogHandler(this);
		fileUtils = new FileUtils();

		startSizeCalculation();
	}

	/**
	 * Zero goes through formatFileSize so the rows match the format used for measured sizes.
	 */
	final void resetSizeTexts () {
		totalSizeText.setText(fileUtils.formatFileSize(0L));
		logSizeText.setText(fileUtils.formatFileSize(0L));
		mediaSizeText.setText(fileUtils.formatFileSize(0L));
		dbSizeText.setText(fileUtils.formatFileSize(0L));
	}

	/**
	 * The sum leaves out dbCacheSize. With media 2000, temp 0, thumb 500, log 300, http 200 and db
	 * 1000 bytes, 3000 bytes are formatted.
	 */
	final void updateTotalSizeText () {
		totalSizeText.setText(fileUtils.formatFileSize(mediaCacheSize + tempCacheSize + thumbCacheSize + logCacheSize + httpCacheSize));
	}

	/**
	 * Measuring runs in onExecute, which fills the size fields; showSizes then formats those
	 * fields on success. This method is started from both onContentViewCreated and onResume.
	 */
	private void startSizeCalculation () {
		waitingDialog.show(R.string.calculating_cache);
		new AsyncTaskManager(this, new AsyncTaskResultListener<String>() {

			@Override
			public void onAsyncTaskFailure(Exception exception) {
			}

			@Override
			public void onAsyncTaskSuccess(String result) {
				showSizes(result);

			}

			public void showSizes (String str) {
				updateTotalSizeText();
				logSizeText.setText(fileUtils.formatFileSize(logCacheSize));
				// The media row sums the same four fields that getMediaCacheSizeText adds up.
				mediaSizeText.setText(fileUtils.formatFileSize(mediaCacheSize + tempCacheSize + thumbCacheSize + httpCacheSize));
				dbSizeText.setText(fileUtils.formatFileSize(dbCacheSize));

				waitingDialog.cancel();
			}
		}){

			@Override
			protected String onExecute() {
				return calculateSizes();
			}

			// getTotalSizeText already measures all three groups, so the next three calls measure
			// each folder again. The returned strings are dropped; only the fields they set are
			// used.
			protected String calculateSizes () {
				getTotalSizeText();
				getLogCacheSizeText();
				getDbCacheSizeText();
				getMediaCacheSizeText();
				return null;
			}
		}.executeTask();
	}

	/**
	 * Measures CustomDistribution.logsDir into dbCacheSize and returns it formatted.
	 */
	final String getDbCacheSizeText () {
		dbCacheSize = fileUtils.getFolderSize(CustomDistribution.logsDir);
		return fileUtils.formatFileSize(dbCacheSize);
	}

	/**
	 * Measures CustomDistribution.cloudDriveDir into logCacheSize and returns it formatted.
	 */
	final String getLogCacheSizeText () {
		logCacheSize = fileUtils.getFolderSize(CustomDistribution.cloudDriveDir);
		return fileUtils.formatFileSize(logCacheSize);
	}

	/**
	 * Measures four folders into four fields and formats their sum. For example, image 1000,
	 * circle 200, videos 0 and recorder 50 bytes give 1250.
	 */
	final String getMediaCacheSizeText () {
		mediaCacheSize = fileUtils.getFolderSize(CustomDistribution.imageDir);
		thumbCacheSize = fileUtils.getFolderSize(CustomDistribution.circleDir);
		tempCacheSize = fileUtils.getFolderSize(CustomDistribution.videosDir);
		httpCacheSize = fileUtils.getFolderSize(CustomDistribution.recorderDir);

		return fileUtils.formatFileSize(
				mediaCacheSize
				+ thumbCacheSize
				+ tempCacheSize
				+ httpCacheSize);
	}

	/**
	 * Refreshes all six fields through the three measuring methods, then formats the sum of all
	 * six, which includes dbCacheSize.
	 */
	public String getTotalSizeText() {
		getDbCacheSizeText();
		getMediaCacheSizeText();
		getLogCacheSizeText();

		return fileUtils.formatFileSize(
				mediaCacheSize
				+ thumbCacheSize
				+ tempCacheSize
				+ logCacheSize
				+ dbCacheSize
				+ httpCacheSize);
	}

	/**
	 * Clears media, then logs, then db; each step deletes only its own folders.
	 */
	final void clearAllCaches () {
		clearMediaCaches();
		clearLogCaches();
		clearDbCaches();
	}

	/**
	 * avatarDir is deleted here but none of the measuring methods read it, so its bytes never show
	 * in any row.
	 */
	final void clearMediaCaches () {
		fileUtils.deleteDirectory(new File(CustomDistribution.imageDir));
		fileUtils.deleteDirectory(new File(CustomDistribution.videosDir));
		fileUtils.deleteDirectory(new File(CustomDistribution.circleDir));
		fileUtils.deleteDirectory(new File(CustomDistribution.avatarDir));
		fileUtils.deleteDirectory(new File(CustomDistribution.recorderDir));
	}

	final void clearLogCaches () {
		fileUtils.deleteDirectory(new File(CustomDistribution.cloudDriveDir));
	}

	final void clearDbCaches () {
		fileUtils.deleteDirectory(new File(CustomDistribution.logsDir));
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception while reading them
	 * gives false.
	 */
	public static boolean isDebuggable(Context ctx)
	{
		boolean debuggable = false;

		try {
			ApplicationInfo appinfo = ctx.getApplicationInfo();
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

		} catch (Exception e) {
		}

		return debuggable;
	}

	/**
	 * Re-measures so the rows show changes made to the folders while the screen was in the
	 * background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startSizeCalculation();
	}

}
