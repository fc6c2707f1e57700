/*
 * Tap handler for the map bubble in locating mode: it opens the address list with the places from
 * the latest reverse geocode, which may still be null.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;

class MapLocationActivity$MapLocationFrament$4
    implements View.OnClickListener
{

    final MapLocationActivity$MapLocationFrament fragment;

    MapLocationActivity$MapLocationFrament$4(MapLocationActivity$MapLocationFrament fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.activity.showAddressList(fragment.poiList);
    }
}
