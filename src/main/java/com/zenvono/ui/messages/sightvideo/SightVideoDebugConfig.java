package com.zenvono.ui.messages.sightvideo;

/**
 * Switches the extra ways into the sight-video recorder that are still being tried out: the
 * recorder on the conversation list and the video button of the circle's picture picker. The chat
 * screen's recorder menu does not depend on it.
 */
public class SightVideoDebugConfig {
	public static final boolean BOOL = false;
}
