package com.zenvono.ui.messages;

import android.view.View;

class MessageInputFragment$9 implements Runnable {
        final MessageInputFragment fragment;

        MessageInputFragment$9(MessageInputFragment pinputfragment) {
            fragment = pinputfragment;
        }

        @Override
        public void run() {
            fragment.recordToggleButton.setImageResource(2130839087);
            fragment.recordButton.setVisibility(View.GONE);
            fragment.attachButton.setBackgroundResource(2130837802);
            fragment.menuPanel.setVisibility(View.VISIBLE);
            fragment.mainPanel.setVisibility(View.GONE);
            fragment.recordPanel.setVisibility(View.GONE);
            fragment.extraPanel.setVisibility(View.VISIBLE);
            fragment.emoticonButton.setBackgroundResource(2130839125);
            fragment.filePanelActive = true;
            fragment.galleryPanelActive = false;
            fragment.textModeActive = false;
        }
    }
