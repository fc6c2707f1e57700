/*
 * Handles a pick in the video record quality dialog. It maps the chosen row to a stored code,
 * writes that code to video_record_quality right away, copies the row's label into the summary
 * text and closes the dialog.
 */
package com.zenvono.ui.prefs.user;

import android.content.DialogInterface;

class BasicParamsPrefersActivity$2 implements DialogInterface.OnClickListener {
    final BasicParamsPrefersActivity activity;
    final String[] values;

    BasicParamsPrefersActivity$2(BasicParamsPrefersActivity activity, String[] values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows 0, 1 and 2 map to high, normal and low; any other index keeps quality_normal, the
        // same default onCreate uses.
        String recordQuality="quality_normal";
        switch(which){
            case 0:
                recordQuality="quality_high";
                break;
            case 1:
                recordQuality="quality_normal";
                break;
            case 2:
                recordQuality="quality_low";
                break;
        }
        activity.preferences.setString("video_record_quality", recordQuality);
        activity.videoRecordQualityTv.setText(values[which]);
        dialog.dismiss();
    }
}
