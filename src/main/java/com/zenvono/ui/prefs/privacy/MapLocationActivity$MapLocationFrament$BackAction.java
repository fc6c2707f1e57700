/*
 * Title bar back action of the map screen: it sets result code 0, Activity.RESULT_CANCELED, so the
 * caller gets no location, and then finishes the activity.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;

import com.markupartist.android.widget.ActionBar;

class MapLocationActivity$MapLocationFrament$BackAction extends ActionBar.AbstractAction
{

    final MapLocationActivity$MapLocationFrament fragment;

    public MapLocationActivity$MapLocationFrament$BackAction(MapLocationActivity$MapLocationFrament fragment, int drawable)
    {
        super(drawable);
        this.fragment = fragment;
    }

    @Override
    public void performAction(View view)
    {
        fragment.activity.setResult(0);
        fragment.getActivity().finish();
    }
}
