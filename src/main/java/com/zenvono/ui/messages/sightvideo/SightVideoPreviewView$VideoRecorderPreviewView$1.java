/*
 * Runnable posted 100 ms after the first preview frame. It autofocuses at the view's center and
 * shows the focus marker there.
 */
package com.zenvono.ui.messages.sightvideo;

class SightVideoPreviewView$VideoRecorderPreviewView$1 implements Runnable {
    final SightVideoPreviewView$VideoRecorderPreviewView outer;

    SightVideoPreviewView$VideoRecorderPreviewView$1(SightVideoPreviewView$VideoRecorderPreviewView view) {
        outer = view;
    }

    @Override
    public void run() {
        outer.autoFocus(outer.getWidth() / 2, outer.getHeight() / 2, true);
    }
}
