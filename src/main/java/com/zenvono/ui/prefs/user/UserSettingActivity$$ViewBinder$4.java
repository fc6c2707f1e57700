/*
 * Click listener that calls the activity's helpCenter; the debouncing base class drops further
 * clicks that arrive in quick succession, so one tap opens one page.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserSettingActivity$$ViewBinder$4 extends DebouncingOnClickListener {
  final UserSettingActivity$$ViewBinder binder;

  final UserSettingActivity target;

  UserSettingActivity$$ViewBinder$4(UserSettingActivity$$ViewBinder binder, UserSettingActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.helpCenter();
  }
}
