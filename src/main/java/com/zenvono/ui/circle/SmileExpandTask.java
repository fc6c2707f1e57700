/*
 * Runnable that shows the emoji panel and switches the smile button to its on image;
 * SmileClickListener passes it to doTaskOnPreClosed.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.R;

class SmileExpandTask implements Runnable {
    final SmileClickListener listener;
    SmileExpandTask(SmileClickListener instance) {
        this.listener=instance;
    }

    @Override
    public void run() {
        this.listener.fragment.smileButton.setBackgroundResource(R.drawable.faceon);
        this.listener.fragment.emojiconsFrameLayout.setVisibility(View.VISIBLE);
    }
}
