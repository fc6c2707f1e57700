/*
 * Text watcher that swaps the send button and the record toggle as the message text changes. Only
 * onTextChanged acts, and it reads the field's whole current text rather than the changed slice it
 * is given. Non-empty text shows the send button, hides both record controls and leaves record
 * mode; empty text hides send and brings the toggle back.
 */
package com.zenvono.ui.messages;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import com.zenvono.R;

class MessageInputFragment$4 implements TextWatcher {
                final MessageInputFragment fragment;

                MessageInputFragment$4(MessageInputFragment pinputfragment) {
                    fragment = pinputfragment;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                @Override
                public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                    Editable editable = fragment.messageEdit.getText();
                    // In send mode the send button stays visible whatever the text is, as
                    // enableSendMode set it.
                    if (!fragment.sendModeActive) {
                        if (!TextUtils.isEmpty(editable)) {
                            fragment.sendButton.setVisibility(View.VISIBLE);
                            fragment.recordToggleButton.setVisibility(View.GONE);
                            fragment.recordButton.setVisibility(View.GONE);
                            fragment.recordToggleButton.setImageResource(R.drawable.message_record_toggle_voice);
                            fragment.recordModeActive = false;
                        } else {
                            fragment.sendButton.setVisibility(View.GONE);
                            fragment.recordToggleButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
