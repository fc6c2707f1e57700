package com.zenvono.ui.prefs.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.markupartist.android.widget.ActionBar;

/**
 * Fills the activity's view fields and attaches the click and touch listeners. It returns an
 * unbinder that clears the fields and detaches the listeners.
 */
public class BasicParamsPrefersActivity$$ViewBinder<T extends BasicParamsPrefersActivity> implements ViewBinder<T> {
  protected BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T> createUnbinder(T target) {
    return new BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the view is absent, and the quoted text names the field or
    // method in that error. castView checks that the view has the expected type.
    target.mLockWifiCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689826, "field 'mLockWifiCk'"), 2131689826, "field 'mLockWifiCk'");
    target.mAutoRecdCallCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689829, "field 'mAutoRecdCallCk'"), 2131689829, "field 'mAutoRecdCallCk'");
    target.mKeepAwakeIncallCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689832, "field 'mKeepAwakeIncallCk'"), 2131689832, "field 'mKeepAwakeIncallCk'");
    target.mDisplayInStatusBarCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689838, "field 'mDisplayInStatusBarCk'"), 2131689838, "field 'mDisplayInStatusBarCk'");
    target.mAudioImplementationCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689841, "field 'mAudioImplementationCk'"), 2131689841, "field 'mAudioImplementationCk'");
    target.mShowDialpadCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689835, "field 'mShowDialpadCk'"), 2131689835, "field 'mShowDialpadCk'");
    target.mReturnCallCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689843, "field 'mReturnCallCk'"), 2131689843, "field 'mReturnCallCk'");
    target.mAudioPlayEarpieceModeCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689846, "field 'mAudioPlayEarpieceModeCk'"), 2131689846, "field 'mAudioPlayEarpieceModeCk'");
    target.mLiveCodecSwitcher = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131689856, "field 'mLiveCodecSwitcher'"), 2131689856, "field 'mLiveCodecSwitcher'");
    target.mLiveCodecDesc = (TextView) finder.castView((View) finder.findRequiredView(source, 2131689857, "field 'mLiveCodecDesc'"), 2131689857, "field 'mLiveCodecDesc'");
    // Each layout row is kept as a field and given a click handler. It is also stored on the
    // unbinder so that handler can be cleared.
    View view;
    view = (View) finder.findRequiredView(source, 2131689847, "field 'mVideoAutoDownloadLayout' and method 'autoDownLoadVidoe'");
    target.mVideoAutoDownloadLayout = view;
    unbinder.autoDownloadLayoutView = view;
    view.setOnClickListener(new BasicParamsPrefersActivity$$ViewBinder$1(this, target));
    view = (View) finder.findRequiredView(source, 2131689850, "field 'mVideoRecordQualityLayout' and method 'videoRecordQuality'");
    target.mVideoRecordQualityLayout = view;
    unbinder.recordQualityLayoutView = view;
    view.setOnClickListener(new BasicParamsPrefersActivity$$ViewBinder$2(this, target));
    target.videoRecordQualityTv = (TextView) finder.castView((View) finder.findRequiredView(source, 2131689853, "field 'videoRecordQualityTv'"), 2131689853, "field 'videoRecordQualityTv'");
    target.videoAutoDownloadTv = (TextView) finder.castView((View) finder.findRequiredView(source, 2131689849, "field 'videoAutoDownloadTv'"), 2131689849, "field 'videoAutoDownloadTv'");
    target.mActionBar = (ActionBar) finder.castView((View) finder.findRequiredView(source, 2131689625, "field 'mActionBar'"), 2131689625, "field 'mActionBar'");
    // The root view gets no field, only the touch listener. The unbinder keeps the view so it can
    // remove that listener.
    view = (View) finder.findRequiredView(source, 2131689823, "method 'onTouch'");
    unbinder.touchView = view;
    view.setOnTouchListener(new BasicParamsPrefersActivity$$ViewBinder$3(this, target));
    return unbinder;
  }
}
