/*
 * Binds SimpleListActivity's annotated view fields by id and returns an unbinder that can clear
 * them again. bind first creates the InnerUnbinder, then looks up each view, casts it to its
 * field's type and assigns it, and finally returns the unbinder.
 */
package com.zenvono.ui.classes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SimpleListActivity$$ViewBinder<T extends SimpleListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    SimpleListActivity$$ViewBinder$InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a layout lacking any of these five ids makes bind fail; the
    // string names the field in that failure's message.
    view = (View) finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = (ListView) finder.castView(view, android.R.id.list, "field 'list'");
    view = (View) finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    // empty is a plain View, so no cast is needed.
    target.empty = view;
    view = (View) finder.findRequiredView(source, R.id.empty_action, "field 'emptyAction'");
    target.emptyAction = (Button) finder.castView(view, R.id.empty_action, "field 'emptyAction'");
    view = (View) finder.findRequiredView(source, R.id.empty_prompt, "field 'emptyPrompt'");
    target.emptyPrompt = (TextView) finder.castView(view, R.id.empty_prompt, "field 'emptyPrompt'");
    view = (View) finder.findRequiredView(source, R.id.empty_image, "field 'emptyImage'");
    target.emptyImage = (ImageView) finder.castView(view, R.id.empty_image, "field 'emptyImage'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return an unbinder that also clears its own fields.
   */
  protected SimpleListActivity$$ViewBinder$InnerUnbinder<T> createUnbinder(T target) {
    return new SimpleListActivity$$ViewBinder$InnerUnbinder<T>(target);
  }
}
