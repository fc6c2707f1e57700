/*
 * Saves the fragment's annotated status int into a Bundle and reads it back, so it survives
 * recreation. save writes it after the superclass state, and restore reads it before delegating. A
 * null Bundle leaves the field untouched.
 */
package com.zenvono.ui.rtmp;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LiveVideoFragment$$Icepick<T extends LiveVideoFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.zenvono.ui.rtmp.LiveVideoFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.status = H.getInt(state, "status");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "status", target.status);
  }
}
