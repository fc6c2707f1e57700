/*
 * Handler for the positive button of the name card confirmation dialog. It turns the chosen card
 * into JSON and hands it to the callbacks as a text/namecard item with an empty path and size 0,
 * then dismisses the dialog. It does not check the callbacks for null, and the code that builds
 * the dialog checks them first.
 */
package com.zenvono.ui.messages;

import android.view.View;

import com.zenvono.api.NameCard;
import com.zenvono.utils.JsonHelper;
import com.zenvono.widgets.BasicDialog;

class MessageInputFragment$5 implements View.OnClickListener {
                final MessageInputFragment fragment;
                final NameCard nameCard;
                final BasicDialog dialog;

                MessageInputFragment$5(MessageInputFragment pinputfragment, NameCard ncard, BasicDialog basicdialog) {
                    fragment = pinputfragment;
                    nameCard = ncard;
                    dialog = basicdialog;
                }

                @Override
                public void onClick(View view) {
                    fragment.callbacks.onMediaSelected(JsonHelper.toJson(nameCard), "text/namecard", "", 0);
                    dialog.dismiss();
                }
            }
