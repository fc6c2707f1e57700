/*
 * Wires BasicParamsPrefersActivity to its inflated layout. bind looks up each required view in
 * source by resource ID, casts it to the field's type and stores it on the activity, then attaches
 * two debounced click listeners and one touch listener. The returned InnerUnbinder keeps the three
 * listener-bearing views so it can detach them later. Every lookup is required, so a missing view
 * makes the finder throw. The description string names the field or method for that error, which
 * means bind must run after the content view is set.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

public class BasicParamsPrefersActivity$$ViewBinder<T extends BasicParamsPrefersActivity> implements ViewBinder<T> {
  /**
   * Subclasses can override this factory to supply a different InnerUnbinder subtype.
   */
  protected BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T> createUnbinder(T target) {
    return new BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T>(target);
  }

  /**
   * The unbinder is created first so that each listener-bearing view can be recorded on it right
   * after lookup.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    BasicParamsPrefersActivity$$ViewBinder$InnerUnbinder<T> unbinder = createUnbinder(target);
    // castView checks the found view against CheckBox. A layout that uses another widget type for
    // this ID fails here, and the message names the field.
    target.mLockWifiCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.lock_wifi_ck, "field 'mLockWifiCk'"), R.id.lock_wifi_ck, "field 'mLockWifiCk'");
    target.mAutoRecdCallCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.auto_record_call_ck, "field 'mAutoRecdCallCk'"), R.id.auto_record_call_ck, "field 'mAutoRecdCallCk'");
    target.mKeepAwakeIncallCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.keep_awake_incall_ck, "field 'mKeepAwakeIncallCk'"), R.id.keep_awake_incall_ck, "field 'mKeepAwakeIncallCk'");
    target.mDisplayInStatusBarCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.display_status_bar_ck, "field 'mDisplayInStatusBarCk'"), R.id.display_status_bar_ck, "field 'mDisplayInStatusBarCk'");
    target.mAudioImplementationCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.key_audio_ring_implementation_ck, "field 'mAudioImplementationCk'"), R.id.key_audio_ring_implementation_ck, "field 'mAudioImplementationCk'");
    target.mShowDialpadCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.show_call_holder_ck, "field 'mShowDialpadCk'"), R.id.show_call_holder_ck, "field 'mShowDialpadCk'");
    target.mReturnCallCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.return_call_ck, "field 'mReturnCallCk'"), R.id.return_call_ck, "field 'mReturnCallCk'");
    target.mAudioPlayEarpieceModeCk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.key_audio_ring_output_ck, "field 'mAudioPlayEarpieceModeCk'"), R.id.key_audio_ring_output_ck, "field 'mAudioPlayEarpieceModeCk'");
    // This is also a CheckBox. The activity stores the inverse of its checked state under
    // live_decode_hardcode.
    target.mLiveCodecSwitcher = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.live_code_hardcode, "field 'mLiveCodecSwitcher'"), R.id.live_code_hardcode, "field 'mLiveCodecSwitcher'");
    target.mLiveCodecDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.live_code_hardcode_desc, "field 'mLiveCodecDesc'"), R.id.live_code_hardcode_desc, "field 'mLiveCodecDesc'");
    View view;
    // The two row layouts are kept as plain Views, so castView is skipped, and the same local is
    // reused for each lookup.
    view = (View) finder.findRequiredView(source, R.id.video_auto_download_layout, "field 'mVideoAutoDownloadLayout' and method 'autoDownLoadVidoe'");
    target.mVideoAutoDownloadLayout = view;
    // Recording the view here lets unbind clear its listener after the activity field has been
    // nulled.
    unbinder.autoDownloadLayoutView = view;
    view.setOnClickListener(new BasicParamsPrefersActivity$$ViewBinder$1(this, target));
    view = (View) finder.findRequiredView(source, R.id.video_record_quality_layout, "field 'mVideoRecordQualityLayout' and method 'videoRecordQuality'");
    target.mVideoRecordQualityLayout = view;
    unbinder.recordQualityLayoutView = view;
    view.setOnClickListener(new BasicParamsPrefersActivity$$ViewBinder$2(this, target));
    target.videoRecordQualityTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.video_record_quality, "field 'videoRecordQualityTv'"), R.id.video_record_quality, "field 'videoRecordQualityTv'");
    target.videoAutoDownloadTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.video_auto_download, "field 'videoAutoDownloadTv'"), R.id.video_auto_download, "field 'videoAutoDownloadTv'");
    target.mActionBar = (ActionBar) finder.castView((View) finder.findRequiredView(source, R.id.ActionBar, "field 'mActionBar'"), R.id.ActionBar, "field 'mActionBar'");
    // root_view has no matching field. It is looked up only to attach the touch listener that
    // forwards to target.onTouch.
    view = (View) finder.findRequiredView(source, R.id.root_view, "method 'onTouch'");
    unbinder.touchView = view;
    view.setOnTouchListener(new BasicParamsPrefersActivity$$ViewBinder$3(this, target));
    return unbinder;
  }
}
