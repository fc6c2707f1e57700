/*
 * Click handler for one menu cell. It first prepares a new photo file for the camera entry. It
 * then checks in order: storage for entries that require it, network for the location entry, and
 * the switch panel entry, which has no intent. Otherwise it launches the entry's intent for a
 * result or reports the entry through onMenuSelected. Every path except the network refusal and
 * the switch panel ends by closing the panels.
 */
package com.zenvono.ui.messages;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.View;

import com.zenvono.R;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;

import java.io.File;

class MessageInputFragment$MenusPagedAdapter$1$1 implements View.OnClickListener {
            final MessageInputFragment$MenusPagedAdapter$1 outerItem;
            final MessageInputFragment$Menu menu;

            MessageInputFragment$MenusPagedAdapter$1$1(
                    MessageInputFragment$MenusPagedAdapter$1 filemenuspagedadapter$1, MessageInputFragment$Menu amenu) {
                outerItem = filemenuspagedadapter$1;
                menu = amenu;
            }

            @Override
            public void onClick(View view) {
                if (menu.titleResId == R.string.message_menu_camera) {
                    // The photo path is built from the image directory, System.nanoTime and the
                    // .jdat suffix, then kept in the static pendingPhotoUri that onActivityResult
                    // reads for request code 2. It is set before the storage check, so even a
                    // refused click replaces it.
                    MessageInputFragment.pendingPhotoUri = Uri.fromFile(new File((new StringBuilder())
                            .append(CustomDistribution.getImageDir()).append(File.separator).append(System.nanoTime())
                            .append(".jdat").toString()));
                    menu.intent.putExtra("output", MessageInputFragment.pendingPhotoUri);
                }
                // Menus that need storage are refused when it is unavailable
                if (menu.requiresStorage && !FileUtils.isExternalStorageAvailable()) {
                    ToastHelper.show(outerItem.adapter.fragment.getActivity(), R.string.storage_unavailable, 1);
                    outerItem.adapter.fragment.resetPanels();
                } else if (menu.actionType == 4
                        && !PreferencesWrapper.getInstance(outerItem.adapter.fragment.getActivity())
                                .hasAvailableNetwork()) {
                    ToastHelper.show(outerItem.adapter.fragment.getActivity(), R.string.network_unavailable,
                            0);
                } else if (menu.intent == null && menu.actionType == 9) {
                    // The panel switching menu has no intent; it opens the panel directly
                    outerItem.adapter.fragment.showSwitchPanel();
                } else {
                    if (menu.intent != null) {
                        try {
                            // The action type is the request code, so the result comes back to the
                            // fragment's onActivityResult under the same number.
                            outerItem.adapter.fragment.startActivityForResult(menu.intent, menu.actionType);
                        } catch (ActivityNotFoundException activitynotfoundexception) {
                            // When no installed app handles the intent, the click ends with a
                            // toast and the panels still close.
                            ToastHelper.show(outerItem.adapter.fragment.getActivity(), R.string.no_app_for_action, 1);
                        }
                    } else if (outerItem.adapter.fragment.callbacks != null) {
                        outerItem.adapter.fragment.callbacks.onMenuSelected(menu.titleResId, menu.iconResId);
                    }
                    outerItem.adapter.fragment.resetPanels();
                }
            }
        }
