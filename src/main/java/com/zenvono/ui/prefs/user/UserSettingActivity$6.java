package com.zenvono.ui.prefs.user;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * Shows the cache size that UserSettingActivity$7 measured; a failed measure leaves the text.
 */
class UserSettingActivity$6 implements AsyncTaskResultListener<String> {
  final UserSettingActivity activity;

  UserSettingActivity$6(UserSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAsyncTaskSuccess(String sizeText) {
    activity.mCacheNumTextView.setText(sizeText);
  }

  @Override
  public void onAsyncTaskFailure(Exception exception) {
  }
}
