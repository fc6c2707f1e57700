/*
 * Connects PreviewPhotosActivity's annotated fields and its menu-icon click handler to views in
 * the inflated layout, and returns an unbinder that later undoes these links. bind looks up each
 * view by id through the Finder, casts it to the field's type and stores it on the target. The
 * menu icon view is also kept on the unbinder so that its click listener can be removed. unbind
 * must come after bind and may run only once.
 */
package com.zenvono.ui.messages;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import com.zenvono.R;

public class PreviewPhotosActivity$$ViewBinder<T extends PreviewPhotosActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.counter, "field 'counterView'");
    target.counterView = finder.castView(view, R.id.counter, "field 'counterView'");
    // One view serves both the menuView field and the click handler, so the description names both
    // for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.actionbar_menu_icon, "field 'menuView' and method 'onMenuIconClick'");
    target.menuView = finder.castView(view, R.id.actionbar_menu_icon, "field 'menuView'");
    unbinder.clickView = view;
    // The click listener forwards the click to onMenuIconClick on the target, which opens the
    // popup menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuIconClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PreviewPhotosActivity> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Setting target to null marks the bindings as cleared, so a second call throws instead of
     * clearing fields on an activity that has already been unbound.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.indicator = null;
      target.counterView = null;
      clickView.setOnClickListener(null);
      target.menuView = null;
    }
  }
}
