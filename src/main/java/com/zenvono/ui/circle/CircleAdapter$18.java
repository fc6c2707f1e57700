/*
 * Opens the recent-file detail screen for a network disk file attached to a post. It hands the
 * captured NetDiskMessage to NetDiskFileDetailActivity.launchRecent with the adapter's context.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;

class CircleAdapter$18 implements View.OnClickListener {

    final CircleAdapter adapter;

    final NetDiskMessage netDiskMessage;

    CircleAdapter$18(CircleAdapter adapter, NetDiskMessage netDiskMessage) {
        this.adapter = adapter;
        this.netDiskMessage = netDiskMessage;
    }

    @Override
    public void onClick(View v) {
        NetDiskFileDetailActivity.launchRecent(this.adapter.mContext, netDiskMessage);
    }
}
