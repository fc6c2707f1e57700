/*
 * Runnable posted by the emoticon button that opens the menu panel on its main panel. It marks the
 * emoticon icon selected, resets the attach icon, hides the record and extra panels and puts the
 * voice record controls back. It sets galleryPanelActive, so the next emoticon click closes the
 * panel instead.
 */
package com.zenvono.ui.messages;

import android.view.View;
import com.zenvono.R;

class MessageInputFragment$8 implements Runnable {
        final MessageInputFragment fragment;

        MessageInputFragment$8(MessageInputFragment pinputfragment) {
            fragment = pinputfragment;
        }

        @Override
        public void run() {
            fragment.emoticonButton.setBackgroundResource(R.drawable.message_emoticon_selected);
            fragment.menuPanel.setVisibility(View.VISIBLE);
            fragment.mainPanel.setVisibility(View.VISIBLE);
            fragment.recordPanel.setVisibility(View.GONE);
            fragment.extraPanel.setVisibility(View.GONE);
            fragment.attachButton.setBackgroundResource(R.drawable.message_attach_normal);
            fragment.galleryPanelActive = true;
            fragment.filePanelActive = false;
            fragment.textModeActive = false;
            fragment.recordToggleButton.setImageResource(R.drawable.message_record_toggle_voice);
            fragment.recordButton.setVisibility(View.GONE);
        }
    }
