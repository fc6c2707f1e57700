package com.zenvono.ui.prefs.user;

import android.content.Context;

import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.http.AsyncTaskManager;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * Measures, off the UI thread, the cache that the clear-cache screen's total shows: the media
 * folders (images, circle, videos, recordings) and the cloud drive folder.
 */
class UserSettingActivity$7 extends AsyncTaskManager<String> {
  final UserSettingActivity activity;

  UserSettingActivity$7(UserSettingActivity activity, Context context, AsyncTaskResultListener<String> listener) {
    super(context, listener);
    this.activity = activity;
  }

  @Override
  protected String onExecute() {
    long size = activity.fileUtils.getFolderSize(CustomDistribution.imageDir)
        + activity.fileUtils.getFolderSize(CustomDistribution.circleDir)
        + activity.fileUtils.getFolderSize(CustomDistribution.videosDir)
        + activity.fileUtils.getFolderSize(CustomDistribution.recorderDir)
        + activity.fileUtils.getFolderSize(CustomDistribution.cloudDriveDir);
    return activity.fileUtils.formatFileSize(size);
  }
}
