/*
 * Runnable that opens the switch panel: the menu panel becomes visible with only its record panel
 * showing, the emoticon icon is marked selected, the attach icon is reset and the voice record
 * controls are put back. showSwitchPanel posts it after hiding the keyboard. It sets
 * textModeActive and clears the gallery and file flags.
 */
package com.zenvono.ui.messages;

import android.view.View;
import com.zenvono.R;

class MessageInputFragment$1 implements Runnable {
        final MessageInputFragment fragment;

        MessageInputFragment$1(MessageInputFragment pinputfragment) {
            fragment = pinputfragment;
        }

        @Override
        public void run() {
            fragment.emoticonButton.setBackgroundResource(R.drawable.message_emoticon_selected);
            fragment.menuPanel.setVisibility(View.VISIBLE);
            fragment.recordPanel.setVisibility(View.VISIBLE);
            fragment.mainPanel.setVisibility(View.GONE);
            fragment.extraPanel.setVisibility(View.GONE);
            fragment.attachButton.setBackgroundResource(R.drawable.message_attach_normal);
            fragment.galleryPanelActive = false;
            fragment.filePanelActive = false;
            fragment.textModeActive = true;
            fragment.recordToggleButton.setImageResource(R.drawable.message_record_toggle_voice);
            fragment.recordButton.setVisibility(View.GONE);
        }
    }
