/*
 * Passes a finished voice recording, with its file path and duration, from the record button to
 * the fragment's callbacks; when no callbacks are set, the recording is dropped without notice.
 */
package com.zenvono.ui.messages;

import com.zenvono.utils.RecordButton;

class MessageInputFragment$3 implements RecordButton.OnFinishedRecordListener {
                final MessageInputFragment fragment;

                MessageInputFragment$3(MessageInputFragment pinputfragment) {
                    fragment = pinputfragment;
                }

                @Override
                public void onFinishedRecord(String s, long l) {
                    if (fragment.callbacks != null) {
                        fragment.callbacks.onVoiceRecorded(s, l);
                    }
                }
            }
