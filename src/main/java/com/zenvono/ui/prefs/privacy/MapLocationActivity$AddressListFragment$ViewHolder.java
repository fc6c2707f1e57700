/*
 * Caches the checkbox and text view of one address row, so the adapter can rebind a recycled row
 * without searching its view tree again.
 */
package com.zenvono.ui.prefs.privacy;

import android.widget.CheckBox;
import android.widget.TextView;

class MapLocationActivity$AddressListFragment$ViewHolder
{

    public TextView addressText;
    public CheckBox checkBox;
    final MapLocationActivity$AddressListFragment fragment;

    MapLocationActivity$AddressListFragment$ViewHolder(MapLocationActivity$AddressListFragment fragment)
    {
        this.fragment = fragment;
    }
}
