/*
 * Handles a pick in the auto-download dialog. It maps the chosen row to a stored code, writes that
 * code to auto_download_video_type right away, copies the row's label into the summary text and
 * closes the dialog.
 */
package com.zenvono.ui.prefs.user;

import android.content.DialogInterface;

class BasicParamsPrefersActivity$3 implements DialogInterface.OnClickListener {
    final BasicParamsPrefersActivity activity;
    final String[] values;

    BasicParamsPrefersActivity$3(BasicParamsPrefersActivity activity, String[] values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows 0, 1 and 2 map to wifi_or_34g, only_wifi and never; any other index keeps
        // only_wifi, matching onCreate's row 1 default.
        String autoDownloadType="only_wifi";
        switch(which){
            case 0:
                autoDownloadType="wifi_or_34g";
                break;
            case 1:
                autoDownloadType="only_wifi";
                break;
            case 2:
                autoDownloadType="never";
                break;
        }
        activity.preferences.setString("auto_download_video_type", autoDownloadType);
        activity.videoAutoDownloadTv.setText(values[which]);
        dialog.dismiss();
    }
}
