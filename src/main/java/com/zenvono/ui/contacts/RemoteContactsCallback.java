/*
 * Callback contract for list item clicks and for click or long-click actions keyed by a contact's
 * name.
 */
package com.zenvono.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

interface RemoteContactsCallback {
    void onItemClick(AdapterView adapter, View view, int position, long index);
    void onContactLongAction(View view, String name, boolean isLongClick);
    void onContactAction(View view, String name, boolean isViewClick);
}
