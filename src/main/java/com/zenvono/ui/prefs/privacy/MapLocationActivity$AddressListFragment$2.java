/*
 * Back action for the address list's title bar: popping the back stack removes the list fragment
 * that showAddressList added, which shows the map again.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;

import com.markupartist.android.widget.ActionBar;

class MapLocationActivity$AddressListFragment$2 extends ActionBar.AbstractAction
{

    final MapLocationActivity$AddressListFragment fragment;

    MapLocationActivity$AddressListFragment$2(MapLocationActivity$AddressListFragment fragment, int drawable)
    {
        super(drawable);
        this.fragment = fragment;
    }

    @Override
    public void performAction(View view)
    {
        // This works only because showAddressList adds the list with addToBackStack; the map
        // fragment is not on the back stack.
        fragment.activity.getSupportFragmentManager().popBackStack();
    }
}
