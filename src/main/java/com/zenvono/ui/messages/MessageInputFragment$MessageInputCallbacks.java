/*
 * Events the input fragment reports to its host: menu picks without an intent, the panel being
 * shown, text to send, finished voice recordings and picked media items.
 */
package com.zenvono.ui.messages;

import android.widget.LinearLayout;

public interface MessageInputFragment$MessageInputCallbacks {
        void onMenuSelected(int titleId, int iconId);

        void onPanelShown(LinearLayout panelLayout);

        void onTextSend(String text);

        void onVoiceRecorded(String path, long duration);

        void onMediaSelected(String data, String mimeType, String path, int size);
    }
