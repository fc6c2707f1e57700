/*
 * Debounced click listener that sends a tap on the video auto-download row to the activity's
 * autoDownLoadVidoe handler. ViewBinder creates it, and InnerUnbinder later detaches it.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BasicParamsPrefersActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final BasicParamsPrefersActivity$$ViewBinder binder;
  final BasicParamsPrefersActivity target;

  BasicParamsPrefersActivity$$ViewBinder$1(BasicParamsPrefersActivity$$ViewBinder binder, BasicParamsPrefersActivity target) {
    this.binder = binder;
    this.target = target;
  }

  public void doClick(View p0) {
    this.target.autoDownLoadVidoe();
  }
}
