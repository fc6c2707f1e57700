/*
 * Describes one entry of the attachment menu grid: a title and icon resource, an optional intent
 * to launch, and an action type. The action type is also the request code for
 * startActivityForResult, so it chooses the branch in the fragment's onActivityResult. Static
 * factories build each kind of entry. The click handler in the paged adapter reads these fields to
 * decide whether to launch the intent, open the switch panel or report the entry through
 * onMenuSelected.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;

import com.zenvono.R;
import com.zenvono.ui.contacts.PickContactGroupActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.mine.CloudPickFiles;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;

public final class MessageInputFragment$Menu
    {
        Intent intent;
        /**
         * Request code for the intent, or a marker for entries without one: 9 opens the switch
         * panel, while -1 and 0 have no intent and go to onMenuSelected.
         */
        int actionType;
        /**
         * Starts true and none of the factories here clear it, so every entry is refused with a
         * toast while external storage is unavailable.
         */
        boolean requiresStorage = true;
        int titleResId;
        int iconResId;

        public MessageInputFragment$Menu(int titleResId, int iconResId) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }

        public static MessageInputFragment$Menu createSwitchPanelMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_stickers, R.drawable.message_menu_stickers_icon);
            // No intent is set, so the click handler opens the switch panel directly for this
            // type.
            menu.actionType = 9;
            return menu;
        }

        public static MessageInputFragment$Menu createAlbumMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_album, R.drawable.message_menu_album_icon);
            Intent intent = new Intent(context, ImageChooserActivity.class);
            intent.putExtra("actionbar_button_text", context.getString(R.string.album_send));
            menu.intent = intent;
            menu.actionType = 1;
            return menu;
        }

        public static MessageInputFragment$Menu createCameraMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_camera, R.drawable.message_menu_camera_icon);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("return-data", true);
            // Creates the image directory, if it is missing, when the menu is built, because the
            // click handler later points the camera output at a new file inside it.
            FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
            menu.intent = intent;
            menu.actionType = 2;
            return menu;
        }

        public static MessageInputFragment$Menu createLocationMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_location, R.drawable.message_menu_location_icon);
            menu.intent = new Intent("com.zenvono.action.map.Location");
            menu.actionType = 4;
            return menu;
        }

        public static MessageInputFragment$Menu createEmptyMenu(Context context) {
            // This entry has the video title and icon but no intent and type -1, so a click sends
            // these two resource ids to onMenuSelected.
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_video, R.drawable.video_record_btn);
            menu.intent = null;
            menu.actionType = -1;
            return menu;
        }

        public static MessageInputFragment$Menu createContactMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_name_card, R.drawable.message_menu_name_card_icon);
            Intent intent = new Intent(context, PickContactGroupActivity.class);
            intent.putExtra("selection_mode", PickContactGroupActivity.Mode.SELECT_ONE_CONTACT_ONLY);
            menu.intent = intent;
            menu.actionType = 7;
            return menu;
        }

        public static MessageInputFragment$Menu createCloudFileMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(R.string.message_menu_cloud_file, R.drawable.message_menu_cloud_file_icon);
            menu.intent = new Intent(context, CloudPickFiles.class);
            menu.actionType = 8;
            return menu;
        }

        /**
         * Maps type 3, 2 and 1 to the circle, notice and work entries; any other type gives title
         * and icon 0. The result has no intent and action type 0, so a click reports its ids
         * through onMenuSelected.
         */
        public static MessageInputFragment$Menu createTypedMenu(Context context, int type) {
            int titleResId;
            int iconResId = 0;
            if (type == 3) {
                titleResId = R.string.message_menu_circle;
                iconResId = R.drawable.message_menu_circle_icon;
            } else {
                titleResId = 0;
            }
            if (type == 2) {
                titleResId = R.string.message_menu_notice;
                iconResId = R.drawable.message_menu_notice_icon;
            }
            if (type == 1) {
                titleResId = R.string.message_menu_work;
                iconResId = R.drawable.message_menu_work_icon;
            }
            return new MessageInputFragment$Menu(titleResId, iconResId);
        }
    }
