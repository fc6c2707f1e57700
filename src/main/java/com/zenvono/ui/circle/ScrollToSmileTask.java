/*
 * Runnable that SmileClickListener passes to doTaskOnClosed; it scrolls the list to the position
 * the scrolling helper computes for an open emoji panel.
 */
package com.zenvono.ui.circle;

class ScrollToSmileTask implements Runnable {
    final SmileClickListener listener;
    ScrollToSmileTask(SmileClickListener instance) {
        this.listener=instance;
    }

    @Override
    public void run() {
        this.listener.fragment.mScrollingHelper.postScrollToSpecificPositionForSmilesOpened();
    }
}
