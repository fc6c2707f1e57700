/*
 * Darkens an avatar image while a finger is down on it and restores it afterwards, as touch
 * feedback.
 */
package com.zenvono.ui.circle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class CircleAdapter$11 implements View.OnTouchListener {

    final CircleAdapter adapter;

    final ImageView finalAvatarIv;

    CircleAdapter$11(CircleAdapter adapter, ImageView finalAvatarIv) {
        this.adapter = adapter;
        this.finalAvatarIv = finalAvatarIv;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        // DOWN applies a -30 light change; UP and CANCEL both reset it to 0, so a gesture taken
        // over by a parent does not leave the image dark.
        case MotionEvent.ACTION_DOWN:
            ImageGridAdapter.changeLight(finalAvatarIv, -30);
            break;
        case MotionEvent.ACTION_UP:
            ImageGridAdapter.changeLight(finalAvatarIv, 0);
            break;
        case MotionEvent.ACTION_CANCEL:
            ImageGridAdapter.changeLight(finalAvatarIv, 0);
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
