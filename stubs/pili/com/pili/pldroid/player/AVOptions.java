// Stands in for PLDroidPlayer's AVOptions (com.pili.pldroid.player): the named integer options a
// player is opened with ("live-streaming", "get-av-frame-timeout", "start-on-prepared", ...).
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
	public static final String KEY_LIVE_STREAMING = "live-streaming";
	public static final String KEY_GET_AV_FRAME_TIMEOUT = "get-av-frame-timeout";
	public static final String KEY_START_ON_PREPARED = "start-on-prepared";

	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}

	/** The option's value, or def when it was never set. */
	public int getInteger(String key, int def) {
		Integer v = values.get(key);
		return v != null ? v : def;
	}
}
