/*
 * Runnable posted 200 ms after the preview enters the background. It sets the camera view's
 * visibility to 4.
 */
package com.zenvono.ui.messages.sightvideo;

class SightVideoPreviewView$VideoRecorderPreviewView$2 implements Runnable {
    final SightVideoPreviewView$VideoRecorderPreviewView outer;

    SightVideoPreviewView$VideoRecorderPreviewView$2(SightVideoPreviewView$VideoRecorderPreviewView view) {
        outer = view;
    }

    @Override
    public void run() {
        outer.setVisibility(4);
    }
}
