/*
 * Undoes SimpleListActivity's view bindings by nulling its five bound fields. The target reference
 * is dropped after clearing, so a second unbind call is rejected.
 */
package com.zenvono.ui.classes;

import butterknife.Unbinder;

public class SimpleListActivity$$ViewBinder$InnerUnbinder<T extends SimpleListActivity> implements Unbinder {
  private T target;

  protected SimpleListActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override public final void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    clearFields(this.target);
    this.target = null;
  }

  /**
   * Protected so a subclass can clear more fields; it runs before the target is dropped.
   */
  protected void clearFields(T target) {
    target.list = null;
    target.empty = null;
    target.emptyAction = null;
    target.emptyPrompt = null;
    target.emptyImage = null;
  }
}
