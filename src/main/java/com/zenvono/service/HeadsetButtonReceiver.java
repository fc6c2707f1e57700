/*
 * Routes headset hook key presses from media-button broadcasts to the UAStateReceiver set through
 * setStateReceiver, and stops the broadcast when that receiver reports the press as handled.
 */
package com.zenvono.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenvono.pjsip.UAStateReceiver;
import com.zenvono.utils.Log;

public class HeadsetButtonReceiver extends BroadcastReceiver {

	private static UAStateReceiver stateReceiver = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.debug("HeadsetButtonReceiver", "onReceive");
		// Every broadcast is ignored until a non-null receiver has been registered.
		if (stateReceiver == null) return;
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	    if (event != null) {
	    	Log.debug("HeadsetButtonReceiver", "Key : "+event.getKeyCode());
	    	// Only the key-down event acts, so a single press is not handled twice.
	    	if(event.getAction() == KeyEvent.ACTION_DOWN){
	    		 switch ( event.getKeyCode() ) {
	    		 case KeyEvent.KEYCODE_HEADSETHOOK:
	    			 if (stateReceiver.handleHeadsetButton()) {
	    				 abortBroadcast();
	    			 }
	    			 break;
	    		 }
	    	}
	    }
	}

	public static void setStateReceiver(UAStateReceiver stateReceiver) {
		HeadsetButtonReceiver.stateReceiver = stateReceiver;
	}

}
