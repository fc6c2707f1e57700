/*
 * Clears the four view references set by the view binder when unbind runs. The target is nulled
 * afterwards, so a second unbind throws IllegalStateException; subclasses can extend unbindViews.
 */
package com.zenvono.ui.rtmp;

import butterknife.Unbinder;

public class LiveVideoFragment$$ViewBinder$InnerUnbinder<T extends LiveVideoFragment> implements Unbinder {
  private T target;

  protected LiveVideoFragment$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override public final void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    unbindViews(target);

    target = null;
  }

  protected void unbindViews(T target) {
    target.videoView = null;
    target.viewsContainer = null;
    target.loadingView = null;
    target.controlBack = null;
  }
}
