package com.zenvono.ui.messages.sightvideo;

import android.content.Context;

/**
 * A Display whose drawing surface can be made and thrown away, so a list row keeps a surface only
 * while it is on screen.
 */
public interface SurfaceDisplay extends Display {

	void createSurface(Context context);

	void destroySurface();

	boolean isSurfaceCreated();
}
