/*
 * Row click handler for the address list: it closes the list by popping the back stack, then hands
 * the tapped place and its index to the activity, which moves the map to that place.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;
import android.widget.AdapterView;

class MapLocationActivity$AddressListFragment$3
    implements AdapterView.OnItemClickListener
{

    final MapLocationActivity$AddressListFragment fragment;

    MapLocationActivity$AddressListFragment$3(MapLocationActivity$AddressListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.activity.getSupportFragmentManager().popBackStack();
        // The position indexes addresses directly, because the adapter's count is
        // addresses.size().
        fragment.activity.selectAddress(fragment.addresses.get(position), position);
    }
}
