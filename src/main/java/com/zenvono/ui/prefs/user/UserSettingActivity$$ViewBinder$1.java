/*
 * Forwards each touch on the bound layout to the activity's onTouch and returns its result, so the
 * activity decides whether the event is consumed.
 */
package com.zenvono.ui.prefs.user;

import android.view.MotionEvent;
import android.view.View;

class UserSettingActivity$$ViewBinder$1 implements View.OnTouchListener {
  final UserSettingActivity$$ViewBinder binder;

  final UserSettingActivity target;

  UserSettingActivity$$ViewBinder$1(UserSettingActivity$$ViewBinder binder, UserSettingActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return target.onTouch(view, event);
  }
}
