/*
 * Starts playback of the current short video through SightVideoDisplayView's static call when run.
 */
package com.zenvono.ui.circle;

import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;

class CircleAdapter$12$1 implements Runnable {
    final CircleAdapter$12 parent;

    CircleAdapter$12$1(CircleAdapter$12 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SightVideoDisplayView.playCurrentVideo();
    }
}
