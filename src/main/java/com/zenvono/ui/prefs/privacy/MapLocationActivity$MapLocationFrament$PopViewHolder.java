/*
 * Holds the inflated info bubble and its radius and address text views, so showLocation builds the
 * bubble once and only refreshes its texts on later calls.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;
import android.widget.TextView;

//Pop弹出窗界面
class MapLocationActivity$MapLocationFrament$PopViewHolder
{

    public View view;
    public TextView radiusText;
    public TextView addressText;
    final MapLocationActivity$MapLocationFrament fragment;

    MapLocationActivity$MapLocationFrament$PopViewHolder(MapLocationActivity$MapLocationFrament fragment)
    {
        this.fragment = fragment;
    }
}
