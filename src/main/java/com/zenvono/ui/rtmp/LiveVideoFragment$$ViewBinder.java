/*
 * Connects the fragment's four view fields to views looked up by id in the given source, and
 * returns an unbinder that clears them again. bind must run before those fields are read. The
 * unbinder is created first through createUnbinder, which subclasses can override to supply their
 * own.
 */
package com.zenvono.ui.rtmp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenvono.R;

public class LiveVideoFragment$$ViewBinder<T extends LiveVideoFragment> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    LiveVideoFragment$$ViewBinder$InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is looked up as required and then cast to the field's type; the quoted description
    // appears in any error the Finder raises.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.view_root, "field 'viewsContainer'");
    target.viewsContainer = finder.castView(view, R.id.view_root, "field 'viewsContainer'");
    view = finder.findRequiredView(source, R.id.loading_container, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_container, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.control_back, "field 'controlBack'");
    target.controlBack = finder.castView(view, R.id.control_back, "field 'controlBack'");
    return unbinder;
  }

  protected LiveVideoFragment$$ViewBinder$InnerUnbinder<T> createUnbinder(T target) {
    return new LiveVideoFragment$$ViewBinder$InnerUnbinder<>(target);
  }
}
