package com.zenvono.ui.messages;

import android.view.View;

class MessageInputFragment$8 implements Runnable {
        final MessageInputFragment fragment;

        MessageInputFragment$8(MessageInputFragment pinputfragment) {
            fragment = pinputfragment;
        }

        @Override
        public void run() {
            fragment.emoticonButton.setBackgroundResource(2130839134);
            fragment.menuPanel.setVisibility(View.VISIBLE);
            fragment.mainPanel.setVisibility(View.VISIBLE);
            fragment.recordPanel.setVisibility(View.GONE);
            fragment.extraPanel.setVisibility(View.GONE);
            fragment.attachButton.setBackgroundResource(2130837798);
            fragment.galleryPanelActive = true;
            fragment.filePanelActive = false;
            fragment.textModeActive = false;
            fragment.recordToggleButton.setImageResource(2130839087);
            fragment.recordButton.setVisibility(View.GONE);
        }
    }
