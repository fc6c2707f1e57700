/*
 * Runnable that hides the emoji panel and sets the smile button back to its off image;
 * SmileClickListener passes it to doTaskOnPreOpened.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.R;

class SmileCollapseTask implements Runnable {
    final SmileClickListener listener;
    SmileCollapseTask(SmileClickListener instance) {
        this.listener=instance;
    }

    @Override
    public void run() {
        this.listener.fragment.smileButton.setBackgroundResource(R.drawable.faceoff);
        this.listener.fragment.emojiconsFrameLayout.setVisibility(View.GONE);
    }
}
