/*
 * Wires UserSettingActivity to its inflated layout: bind looks up each required view in source,
 * stores typed views in the activity's public fields and attaches listeners that route touches and
 * clicks back to activity methods. Each view given a listener is also recorded on an unbinder from
 * createUnbinder, which bind returns so listeners and fields can be released later. Lookups run in
 * a fixed order, and a missing or mistyped view stops binding at that point, leaving earlier
 * assignments and listeners in place.
 */
package com.zenvono.ui.prefs.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

public class UserSettingActivity$$ViewBinder<T extends UserSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    UserSettingActivity$$ViewBinder$InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // The layout is both a field and a touch target, so its view is kept in a local, cast into the
    // field and recorded on the unbinder before its touch listener is attached.
    view = finder.findRequiredView(source, R.id.layoutMine, "field 'mUserSettingLayout' and method 'onTouch'");
    target.mUserSettingLayout = finder.<LinearLayout>castView(view, R.id.layoutMine, "field 'mUserSettingLayout'");
    unbinder.layoutView = view;
    view.setOnTouchListener(new UserSettingActivity$$ViewBinder$1(this, target));
    // Text views and the action bar only get field assignments with no listener, so the unbinder
    // records none of them; releaseViews just nulls these fields.
    target.mVersionTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_version, "field 'mVersionTextView'"), R.id.tv_version, "field 'mVersionTextView'");
    target.mLoginStatusTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_login_status, "field 'mLoginStatusTextView'"), R.id.tv_login_status, "field 'mLoginStatusTextView'");
    target.mBalanceTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_balance, "field 'mBalanceTextView'"), R.id.tv_balance, "field 'mBalanceTextView'");
    target.mCallModeDescTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.call_mode, "field 'mCallModeDescTextView'"), R.id.call_mode, "field 'mCallModeDescTextView'");
    target.mCacheNumTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.cache_num, "field 'mCacheNumTextView'"), R.id.cache_num, "field 'mCacheNumTextView'");
    target.abountSoftwareTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.myAbout, "field 'abountSoftwareTextView'"), R.id.myAbout, "field 'abountSoftwareTextView'");
    target.mActionBar = finder.<ActionBar>castView(finder.<View>findRequiredView(source, R.id.action_bar_home, "field 'mActionBar'"), R.id.action_bar_home, "field 'mActionBar'");
    // Click-only views are never stored on the activity; each is recorded on the unbinder so
    // releaseViews can remove its click listener.
    view = finder.findRequiredView(source, R.id.tv_change_pwd, "method 'changePwd'");
    unbinder.changePwdView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$2(this, target));
    view = finder.findRequiredView(source, R.id.auto_update, "method 'checkUpdate'");
    unbinder.checkUpdateView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$3(this, target));
    view = finder.findRequiredView(source, R.id.help_center, "method 'helpCenter'");
    unbinder.helpCenterView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$4(this, target));
    view = finder.findRequiredView(source, R.id.cache_clean, "method 'clearCache'");
    unbinder.clearCacheView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$5(this, target));
    view = finder.findRequiredView(source, R.id.myArt, "method 'myGif'");
    unbinder.myGifView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$6(this, target));
    view = finder.findRequiredView(source, R.id.basic_preferences, "method 'basicParameter'");
    unbinder.basicParameterView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$7(this, target));
    view = finder.findRequiredView(source, R.id.myPrivacy, "method 'privacySet'");
    unbinder.privacySetView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$8(this, target));
    view = finder.findRequiredView(source, R.id.ll_exit, "method 'exit'");
    unbinder.exitView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$9(this, target));
    view = finder.findRequiredView(source, R.id.ll_logout, "method 'logout'");
    unbinder.logoutView = view;
    view.setOnClickListener(new UserSettingActivity$$ViewBinder$10(this, target));

    // The returned unbinder is the only handle holding these views; dropping it leaves no way to
    // call releaseViews.
    return unbinder;
  }

  /**
   * Overriding this lets a subclass supply its own unbinder type; bind fills whatever it returns
   * with the listener views.
   */
  protected UserSettingActivity$$ViewBinder$InnerUnbinder<T> createUnbinder(T target) {
    return new UserSettingActivity$$ViewBinder$InnerUnbinder<T>(target);
  }
}
