package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;

import com.zenvono.ui.contacts.PickContactGroupActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.mine.CloudPickFiles;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;

/**
 * One entry in the menu panel. actionType doubles as the request code given to
 * startActivityForResult; 9 opens the switch panel, and -1 marks an entry without an intent.
 */
public final class MessageInputFragment$Menu
    {
        Intent intent;
        int actionType;
        /**
         * Defaults to true for every menu, so every entry is refused while external storage is
         * unavailable.
         */
        boolean requiresStorage = true;
        int titleResId;
        int iconResId;

        public MessageInputFragment$Menu(int titleResId, int iconResId) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }

        public static MessageInputFragment$Menu createSwitchPanelMenu(Context context) {
            // No intent; the click handler opens the panel itself for actionType 9.
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131296978, 2130839138);
            menu.actionType = 9;
            return menu;
        }

        public static MessageInputFragment$Menu createAlbumMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131296980, 2130839142);
            Intent intent = new Intent(context, ImageChooserActivity.class);
            intent.putExtra("actionbar_button_text", context.getString(2131297132));
            menu.intent = intent;
            menu.actionType = 1;
            return menu;
        }

        public static MessageInputFragment$Menu createCameraMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131296975, 2130839133);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("return-data", true);
            // The image directory is created when the menu is built, not on each tap. The output
            // Uri is added at click time.
            FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
            menu.intent = intent;
            menu.actionType = 2;
            return menu;
        }

        public static MessageInputFragment$Menu createLocationMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131297356, 2130839130);
            menu.intent = new Intent("com.zenvono.action.map.Location");
            menu.actionType = 4;
            return menu;
        }

        /**
         * With no intent, a tap is reported through onMenuSelected.
         */
        public static MessageInputFragment$Menu createEmptyMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131296775, 2130839150);
            menu.intent = null;
            menu.actionType = -1;
            return menu;
        }

        public static MessageInputFragment$Menu createContactMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131297740, 2130839409);
            Intent intent = new Intent(context, PickContactGroupActivity.class);
            // Only one contact may be picked; onActivityResult reads just the first id as well.
            intent.putExtra("selection_mode", PickContactGroupActivity.Mode.SELECT_ONE_CONTACT_ONLY);
            menu.intent = intent;
            menu.actionType = 7;
            return menu;
        }

        public static MessageInputFragment$Menu createCloudFileMenu(Context context) {
            MessageInputFragment$Menu menu = new MessageInputFragment$Menu(2131297770, 2130839128);
            menu.intent = new Intent(context, CloudPickFiles.class);
            menu.actionType = 8;
            return menu;
        }

        /**
         * Types 1, 2 and 3 each get their own title and icon; any other type gets 0 for both.
         * These menus have no intent, so taps go to onMenuSelected.
         */
        public static MessageInputFragment$Menu createTypedMenu(Context context, int type) {
            int titleResId;
            int iconResId = 0;
            if (type == 3) {
                titleResId = 2131297039;
                iconResId = 2130839126;
            } else {
                titleResId = 0;
            }
            if (type == 2) {
                titleResId = 2131297042;
                iconResId = 2130839129;
            }
            if (type == 1) {
                titleResId = 2131297043;
                iconResId = 2130839127;
            }
            return new MessageInputFragment$Menu(titleResId, iconResId);
        }
    }
