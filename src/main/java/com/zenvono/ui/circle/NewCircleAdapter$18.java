/*
 * Click handler that opens the network disk file detail screen through launchRecent, passing the
 * adapter's context and the file message captured when the row was bound.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;

class NewCircleAdapter$18 implements View.OnClickListener {
	final NetDiskMessage netDiskMessage;
	final NewCircleAdapter adapter;


	NewCircleAdapter$18(NewCircleAdapter adapter,
                        NetDiskMessage netDiskMessage) {
		this.adapter = adapter;
		this.netDiskMessage = netDiskMessage;
	}


	public void onClick(View view) {
		NetDiskFileDetailActivity.launchRecent(adapter.mContext, netDiskMessage);
	}
}
