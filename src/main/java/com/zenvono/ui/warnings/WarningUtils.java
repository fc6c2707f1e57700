/*
 * Holds the warning keys and maps each key to its view class; createWarningView is the factory
 * WarningFragment uses to build blocks.
 */
package com.zenvono.ui.warnings;

import android.content.Context;

public class WarningUtils {
	
	// Warning that are issue for now
	public static String WARN_PRIVILEGED_INTENT = "warn_privileged_intent";
	public static String WARN_NO_STUN = "warn_no_stun";
	public static String WARN_3G_TIMEOUT = "warn_3g_timeout";
	public static String WARN_VPN_ICS = "warn_vpn_ics";
	public static String WARN_SDCARD = "warn_sdcard";
    
    public static String getIgnoreKey(String key) {
    	// For example, warn_no_stun gives ignore_warn_no_stun, the boolean preference set by the
    	// ignore button.
    	return "ignore_" + key;
    }
    
    public static WarningBlockView createWarningView(Context context, String warning) {
    	if(warning.equals(WARN_NO_STUN)) {
    		return new WarningNoStun(context);
    	}else if(warning.equals(WARN_VPN_ICS)) {
    		return new WarningVpnIcs(context);
    	}else if(warning.equals(WARN_PRIVILEGED_INTENT)) {
    		return new WarningPrivilegedIntent(context);
    	}else if(warning.equals(WARN_SDCARD)) {
    		return new WarningSDCard(context);
    	}
    	// Any other key, including WARN_3G_TIMEOUT, has no view and yields null.
    	return null;
    }

}
