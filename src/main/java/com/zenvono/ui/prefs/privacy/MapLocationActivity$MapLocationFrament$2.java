/*
 * Relocate button handler: it clears the current fix, the chosen list index and the nearby places,
 * shows progress, disables the button and restarts the location client. The location listener
 * enables the button again on its next callback.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;
import com.zenvono.R;

class MapLocationActivity$MapLocationFrament$2
    implements View.OnClickListener
{

    final MapLocationActivity$MapLocationFrament fragment;

    MapLocationActivity$MapLocationFrament$2(MapLocationActivity$MapLocationFrament fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.hasLocation = false;
        fragment.activity.selectedIndex = -1;
        fragment.poiList = null;
        fragment.actionBar.setProgressBarVisibility(View.VISIBLE);
        fragment.confirmButton.setBackgroundResource(R.drawable.map_relocate_btn_disabled);
        fragment.confirmButton.setEnabled(false);
        // locationClient exists only after startLocating, which runs only when no initial location
        // was passed; in the other mode this button is hidden.
        fragment.locationClient.start();
    }
}
