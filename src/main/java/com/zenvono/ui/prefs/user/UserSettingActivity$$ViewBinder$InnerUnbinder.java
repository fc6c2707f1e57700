/*
 * Keeps the activity and each view that got a listener during binding, so unbind can detach those
 * listeners and null the activity's bound fields.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import butterknife.Unbinder;

public class UserSettingActivity$$ViewBinder$InnerUnbinder<T extends UserSettingActivity> implements Unbinder {
  private T target;

  View layoutView;

  View changePwdView;

  View checkUpdateView;

  View helpCenterView;

  View clearCacheView;

  View myGifView;

  View basicParameterView;

  View privacySetView;

  View exitView;

  View logoutView;

  protected UserSettingActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public final void unbind() {
    // The first unbind clears target, so a second call fails here and releaseViews runs at most
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    releaseViews(target);
    target = null;
  }

  /**
   * Needs every view field to have been filled by bind; a view field left null makes its
   * listener-clearing call throw.
   */
  protected void releaseViews(T target) {
    layoutView.setOnTouchListener(null);
      target.mUserSettingLayout = null;
      target.mVersionTextView = null;
      target.mLoginStatusTextView = null;
      target.mBalanceTextView = null;
      target.mCallModeDescTextView = null;
      target.mCacheNumTextView = null;
      target.abountSoftwareTextView = null;
      target.mActionBar = null;

    changePwdView.setOnClickListener(null);
    checkUpdateView.setOnClickListener(null);
    helpCenterView.setOnClickListener(null);
    clearCacheView.setOnClickListener(null);
    myGifView.setOnClickListener(null);
    basicParameterView.setOnClickListener(null);
    privacySetView.setOnClickListener(null);
    exitView.setOnClickListener(null);
    logoutView.setOnClickListener(null);
  }
}
