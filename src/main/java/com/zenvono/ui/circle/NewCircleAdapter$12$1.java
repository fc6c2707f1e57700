/*
 * Runnable posted by the download listener to start the current sight video playback after a short
 * delay.
 */
package com.zenvono.ui.circle;

import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;

class NewCircleAdapter$12$1 implements Runnable {
	final NewCircleAdapter$12 listener;


	NewCircleAdapter$12$1(NewCircleAdapter$12 listener) {
		this.listener = listener;
	}


	public void run() {
		SightVideoDisplayView.playCurrentVideo();
	}
}
