package com.zenvono.ui.messages.sightvideo;

/**
 * Told when the recorder's camera preview starts and ends coming to the foreground (shown) and
 * going to the background (hidden). The preview opens the camera at the end of the first and lets
 * it go at the end of the second.
 */
public interface SightVideoContainerView$ContainerPreviewFrameChangeListener {

	void onPreviewToForegroundStart();

	void onPreviewToForegroundEnd();

	void onPreviewToBackgroundStart();

	void onPreviewToBackgroundEnd();
}
