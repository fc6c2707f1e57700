/*
 * A broadcast receiver with an empty onReceive, so any broadcast sent to it leaves no effect.
 */
package com.zenvono.plugins.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginReceiverVpx extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intentionally ignores all broadcasts.
	}
}
