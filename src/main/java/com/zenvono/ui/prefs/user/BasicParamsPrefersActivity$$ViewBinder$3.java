/*
 * Touch listener that passes every event on the root view to the activity's onTouch and returns
 * that result, so the activity decides whether the event is consumed.
 */
package com.zenvono.ui.prefs.user;

import android.view.MotionEvent;
import android.view.View;

class BasicParamsPrefersActivity$$ViewBinder$3 implements View.OnTouchListener {
  final BasicParamsPrefersActivity$$ViewBinder binder;
  final BasicParamsPrefersActivity target;

  BasicParamsPrefersActivity$$ViewBinder$3(BasicParamsPrefersActivity$$ViewBinder binder, BasicParamsPrefersActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public boolean onTouch(View p0, MotionEvent p1) {
    return this.target.onTouch(p0, p1);
  }
}
