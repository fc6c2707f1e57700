/*
 * Runnable posted by the attach button that opens the menu panel on its extra panel. It marks the
 * attach icon selected, resets the emoticon icon, hides the main and record panels and puts the
 * voice record controls back. It sets filePanelActive, so the next attach click closes the panel
 * and shows the keyboard again.
 */
package com.zenvono.ui.messages;

import android.view.View;
import com.zenvono.R;

class MessageInputFragment$9 implements Runnable {
        final MessageInputFragment fragment;

        MessageInputFragment$9(MessageInputFragment pinputfragment) {
            fragment = pinputfragment;
        }

        @Override
        public void run() {
            fragment.recordToggleButton.setImageResource(R.drawable.message_record_toggle_voice);
            fragment.recordButton.setVisibility(View.GONE);
            fragment.attachButton.setBackgroundResource(R.drawable.message_attach_selected);
            fragment.menuPanel.setVisibility(View.VISIBLE);
            fragment.mainPanel.setVisibility(View.GONE);
            fragment.recordPanel.setVisibility(View.GONE);
            fragment.extraPanel.setVisibility(View.VISIBLE);
            fragment.emoticonButton.setBackgroundResource(R.drawable.message_emoticon_normal);
            fragment.filePanelActive = true;
            fragment.galleryPanelActive = false;
            fragment.textModeActive = false;
        }
    }
