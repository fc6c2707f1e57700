package com.zenvono.ui.messages;

import android.view.View;

/**
 * Runs 100 ms after showSwitchPanel hides the keyboard. Shows the record panel inside the menu
 * panel, marks text mode, and resets the record toggle.
 */
class MessageInputFragment$1 implements Runnable {
        final MessageInputFragment fragment;

        MessageInputFragment$1(MessageInputFragment pinputfragment) {
            fragment = pinputfragment;
        }

        @Override
        public void run() {
            fragment.emoticonButton.setBackgroundResource(2130839134);
            fragment.menuPanel.setVisibility(View.VISIBLE);
            fragment.recordPanel.setVisibility(View.VISIBLE);
            fragment.mainPanel.setVisibility(View.GONE);
            fragment.extraPanel.setVisibility(View.GONE);
            fragment.attachButton.setBackgroundResource(2130837798);
            fragment.galleryPanelActive = false;
            fragment.filePanelActive = false;
            fragment.textModeActive = true;
            fragment.recordToggleButton.setImageResource(2130839087);
            fragment.recordButton.setVisibility(View.GONE);
        }
    }
