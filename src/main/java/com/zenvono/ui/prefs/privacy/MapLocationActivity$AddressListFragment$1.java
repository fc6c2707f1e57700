/*
 * Empty click handler set on the address list fragment's root view, which makes that view consume
 * taps on any area the list itself does not cover.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;

class MapLocationActivity$AddressListFragment$1 implements View.OnClickListener
{

    final MapLocationActivity$AddressListFragment fragment;

    MapLocationActivity$AddressListFragment$1(MapLocationActivity$AddressListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        //拦截点击，避免点击穿透到下层界面
    }
}
