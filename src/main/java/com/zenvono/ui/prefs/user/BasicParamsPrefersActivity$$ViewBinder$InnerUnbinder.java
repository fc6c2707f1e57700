/*
 * Undoes the bindings that ViewBinder.bind made on the activity. bind fills the three View fields
 * so that unbind can remove the click and touch listeners from those same views, and releaseViews
 * nulls each bound field. unbind may succeed only once per instance.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import butterknife.Unbinder;

public class BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T extends BasicParamsPrefersActivity> implements Unbinder {
  View autoDownloadLayoutView;

  View recordQualityLayoutView;

  View touchView;

  private T target;

  protected BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public final void unbind() {
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    releaseViews(target);
    target = null;
  }

  protected void releaseViews(T target) {
    target.mLockWifiCk = null;
    target.mAutoRecdCallCk = null;
    target.mKeepAwakeIncallCk = null;
    target.mDisplayInStatusBarCk = null;
    target.mAudioImplementationCk = null;
    target.mShowDialpadCk = null;
    target.mReturnCallCk = null;
    target.mAudioPlayEarpieceModeCk = null;
    target.mLiveCodecSwitcher = null;
    target.mLiveCodecDesc = null;
    // Listeners are removed through the stored views rather than the activity fields, because
    // those fields are nulled in this same pass.
    autoDownloadLayoutView.setOnClickListener(null);
    target.mVideoAutoDownloadLayout = null;
    recordQualityLayoutView.setOnClickListener(null);
    target.mVideoRecordQualityLayout = null;
    target.videoRecordQualityTv = null;
    target.videoAutoDownloadTv = null;
    target.mActionBar = null;
    touchView.setOnTouchListener(null);
  }
}
