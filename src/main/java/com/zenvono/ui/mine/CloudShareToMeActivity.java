/*
 * CloudFileManager screen for files shared with the user, with the same three edit options as the
 * recent screen: offline download, sending to a contact and forwarding. Unlike the recent screen,
 * it registers no event-bus receiver, so it has no event-driven reload.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvono.R;

public class CloudShareToMeActivity extends CloudFileManager {

    public CloudShareToMeActivity() {
    }

    public static void start(Context context) {
        Intent it = new Intent(context, CloudShareToMeActivity.class);
        context.startActivity(it);
    }

    @Override
    protected CloudFileManager.Entrance getEntrance() {
        return CloudFileManager.Entrance.SHARE_TO_ME;
    }

    @Override
    protected int getTitleResId() {
        return R.string.action_cloud_share_to_me;
    }

    @Override
    protected void prepareSingleEdit() {
        // Three options are shown, and each label matches the action that onClick runs for the
        // same option id.
        this.setOptionCount(3);
        this.optionView1.setText(R.string.down_offline);
        this.optionView2.setText(R.string.send_contact);
        this.optionView3.setText(R.string.forward);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the options are acted on only in EDIT mode and
        // are ignored in other modes.
        super.onClick(v);
        int id = v.getId();
        if(this.mode == Mode.EDIT) {
            if(id == R.id.option1) {
                this.downloadSelected();
            } else if(id == R.id.option2) {
                this.pickContactsToSend();
            } else if(id == R.id.option3) {
                this.forwardFiles();
            }
        }

    }
}
