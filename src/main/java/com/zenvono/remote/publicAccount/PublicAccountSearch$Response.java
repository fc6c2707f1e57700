/*
 * Search result entity adapted to ISearchResultWithIconActions. Its name, introduce, iconUrl and
 * spcode fields supply the display name, description, icon and username.
 */
package com.zenvono.remote.publicAccount;

import android.content.Context;

import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResultWithIconActions;
import com.zenvono.utils.IGsonEntity;

public class PublicAccountSearch$Response implements ISearchResultWithIconActions, IGsonEntity {
    public String name;
    public String spcode;
    public String iconUrl;
    public boolean subscribe;
    public String introduce;

    @Override
    public String getDisplayName(Context context) {
        return name;
    }

    @Override
    public String getDescription(Context context) {
        return introduce;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getUsername() {
        return spcode;
    }

    /**
     * Entries already subscribed show the subscribed label and disable the action, so only
     * unsubscribed accounts offer a subscribe button.
     */
    @Override
    public String getActionLabel(Context context) {
        return subscribe ? context.getString(R.string.button_subscribed) : context.getString(R.string.button_subscribe);
    }

    public boolean actionEnabled() {
        return !subscribe;
    }
}
