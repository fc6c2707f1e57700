/*
 * Keeps the live codec hint text in step with the hardware-decode checkbox. Checked shows the open
 * tip and unchecked shows the close tip, which is the same rule onCreate applies at start.
 */
package com.zenvono.ui.prefs.user;

import android.widget.CompoundButton;

import com.zenvono.R;

class BasicParamsPrefersActivity$1 implements CompoundButton.OnCheckedChangeListener {
    final BasicParamsPrefersActivity activity;

    BasicParamsPrefersActivity$1(BasicParamsPrefersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.mLiveCodecDesc.setText(isChecked?R.string.live_codec_open_tip:R.string.live_codec_close_tip);
    }
}
