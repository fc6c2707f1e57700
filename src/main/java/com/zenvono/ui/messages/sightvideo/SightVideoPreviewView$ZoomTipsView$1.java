/*
 * Runnable posted by the zoom tip 1500 ms after it appears; it sets the tip's visibility to 4.
 */
package com.zenvono.ui.messages.sightvideo;

class SightVideoPreviewView$ZoomTipsView$1 implements Runnable {
    final SightVideoPreviewView$ZoomTipsView outer;

    SightVideoPreviewView$ZoomTipsView$1(SightVideoPreviewView$ZoomTipsView view) {
        outer = view;
    }

    @Override
    public void run() {
        outer.setVisibility(4);
    }
}
