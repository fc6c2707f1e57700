/*
 * Touch listener on the message text field that closes the menu panel when the field is pressed,
 * released or the touch is cancelled. It restores both button icons and clears the gallery, file
 * and text panel flags, and it leaves record mode as it is.
 */
package com.zenvono.ui.messages;

import android.view.MotionEvent;
import android.view.View;
import com.zenvono.R;

class MessageInputFragment$2 implements View.OnTouchListener {
            final MessageInputFragment fragment;

            MessageInputFragment$2(MessageInputFragment pmessageinputfragment) {
                fragment = pmessageinputfragment;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                int i = motionevent.getAction();
                switch (i) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        fragment.menuPanel.setVisibility(View.GONE);
                        fragment.attachButton.setBackgroundResource(R.drawable.message_attach_normal);
                        fragment.emoticonButton.setBackgroundResource(R.drawable.message_emoticon_normal);
                        fragment.galleryPanelActive = false;
                        fragment.filePanelActive = false;
                        fragment.textModeActive = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the text field still handles the
                // touch itself and moves focus and the cursor.
                return false;
            }
        }
