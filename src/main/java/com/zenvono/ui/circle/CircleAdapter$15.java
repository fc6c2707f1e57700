/*
 * Builds the long-press menu for a media item. It adds a refresh entry with item id 8, then hands
 * the item's local path and download URL to the host fragments, so a later menu choice knows which
 * file to act on.
 */
package com.zenvono.ui.circle;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.zenvono.R;

class CircleAdapter$15 implements View.OnCreateContextMenuListener {

    final CircleAdapter adapter;

    final String localPath;

    final String remoteUrl;

    CircleAdapter$15(CircleAdapter adapter, String localPath, String remoteUrl) {
        this.adapter = adapter;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
    }

    @Override
    public void onCreateContextMenu(ContextMenu conxtMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        conxtMenu.add(Menu.NONE, 8, 0, R.string.msg_op_refresh);
        CircleFragment$CircleContextData data = new CircleFragment$CircleContextData();
        data.filePath = this.localPath;
        data.downloadUrl = this.remoteUrl;
        // The two fragment references are checked separately; if both are set, both receive the
        // same data object.
        if (this.adapter.circleFragment != null)
            this.adapter.circleFragment.setCircleContextData(data);
        if (this.adapter.shareInfoFragment != null)
            this.adapter.shareInfoFragment.setCircleContextData(data);

    }
}
